/*
 * Pairs each named highlight with a lowercase string key and its display colour.
 */
package gg.telvavio.ui

enum class HighlightColor(
    val key: String,
    val color: DawnColor,
) {
    Orange("orange", DawnColor(0xFFFB923C)),
    Red("red", DawnColor(0xFFFF6B6B)),
    Green("green", DawnColor(0xFF6FCF4E)),
    Blue("blue", DawnColor(0xFF5AA9F0)),
    Yellow("yellow", DawnColor(0xFFFFC43A)),
    Purple("purple", DawnColor(0xFFB18CF0)),
    Pink("pink", DawnColor(0xFFF07AB5)),
    Grey("grey", DawnColor(0xFFA3A3A3));

    companion object {
        fun fromKey(key: String?): HighlightColor? {
            // Lookup trims and lowercases the key, so " Blue " matches Blue; null or unknown keys
            // return null.
            val normalized = key?.trim()?.lowercase() ?: return null
            return entries.firstOrNull { it.key == normalized }
        }
    }
}
