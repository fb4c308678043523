/*
 * Carries optional theme data plus a private blink timer that advance keeps within 0..999 while a
 * title is set.
 */
package gg.telvavio.ui

data class ThemeBundle(

    val title: String? = null,

    val localized: Map<String, String> = emptyMap(),

    val counts: Map<String, Int> = emptyMap(),

    val assets: Map<String, TextRange> = emptyMap(),

    val weights: Map<String, Int> = emptyMap(),

    private val timestamp: Long = 0L,

    val version: String = "",

    val tags: Set<String> = emptySet(),

    val primaryRows: Map<String, List<TextFieldValue>> = emptyMap(),

    val secondaryRows: Map<String, List<TextFieldValue>> = emptyMap()
) {

    /**
     * True for the first half of each 1000-unit cycle: timestamp 300 blinks, 700 does not.
     */
    val isBlinking: Boolean
        get() = title != null && (timestamp % 1000 < 500)

    /**
     * Without a title nothing moves; negative steps count as zero, so 800 advanced by 400 wraps to
     * 200.
     */
    fun advance(advance: Long): ThemeBundle =
        if (title == null) this
        else copy(timestamp = (timestamp + advance.coerceAtLeast(0)) % 1000)

    fun reset(): ThemeBundle = copy(timestamp = 0)
}
