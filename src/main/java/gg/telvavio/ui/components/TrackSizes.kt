/*
 * Stores column widths and row heights, and sums each into a total once at construction.
 */
package gg.telvavio.ui.components

private class TrackSizes(
    val columnWidths: List<Int>,
    val rowHeights: List<Int>,
    val wrapped: Boolean,
) {
    val totalWidth: Int = columnWidths.sum()
    val totalHeight: Int = rowHeights.sum()
}
