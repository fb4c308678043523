/*
 * Holds a header row as LayoutCalculator places it: the search width, the slots, the optional
 * button and its separator, the subtitle, extra and actions slots, the content bottom and the width.
 */
package gg.telvavio.ui.components

data class RowLayout(
    val searchWidth: Int,
    val slots: List<LayoutSlot>,
    val rightSlot: LayoutSlot?,
    val leftSeparatorSlot: LayoutSlot?,
    val subtitleSlot: LayoutSlot,
    val extraSlots: List<LayoutSlot>,
    val actionsSlot: LayoutSlot,
    val contentBottom: Int,
    val totalWidth: Int
)
