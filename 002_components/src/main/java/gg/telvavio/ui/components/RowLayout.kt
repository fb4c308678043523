/*
 * Holds a row's width, slot list, optional header and footer, spacing and padding.
 */
package gg.telvavio.ui.components

internal data class RowLayout(
    val width: Int,
    val cells: List<LayoutSlot>,
    val header: LayoutSlot?,
    val footer: LayoutSlot?,
    val title: LayoutSlot,
    val extras: List<LayoutSlot>,
    val trailer: LayoutSlot,
    val spacing: Int,
    val padding: Int
)
