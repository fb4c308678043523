/*
 * Holds a section's header, text entries and layout hints; labels default to every entry's value,
 * in order.
 */
package gg.telvavio.ui.components

data class SectionSpec(
    val header: App,
    val items: List<TextEntry> = emptyList(),
    val columns: Int = 0,
    val title: String? = null,
    val subtitle: String? = null,
    val count: Int? = null,
    val widths: List<Float> = emptyList(),
    val labels: List<String> = items.map { it.value },
)
