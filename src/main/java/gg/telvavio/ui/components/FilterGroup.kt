/*
 * Pairs one ComponentSpec3 section with a Visibility mode and its rows.
 */
package gg.telvavio.ui.components

data class FilterGroup(
    val section: ComponentSpec3,
    val mode:    Visibility,
    val options: List<RowModel>,
)
