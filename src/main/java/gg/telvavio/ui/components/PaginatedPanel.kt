/*
 * A titled panel of sections with optional query, category entries and pager labels.
 */
package gg.telvavio.ui.components

data class PaginatedPanel(
    val title: String,
    val header: String,
    val items: List<SectionSpec>,
    val query: SpotlightTarget? = null,
    val category: List<TextEntry> = emptyList(),
    val start: String = "Previous",
    val end: String = "Next",
)
