/*
 * Immutable value that bundles a section's texts, its icon record and its ordered items.
 */
package gg.telvavio.ui.components

data class PanelSection(
    val title: String,
    val subtitle: String,
    val key: String,
    val icon: ListingRecord,
    val items: List<SectionItem>,
    val label: String,
    val hint: String,
    val tooltip: String,
    val footer: String,
)
