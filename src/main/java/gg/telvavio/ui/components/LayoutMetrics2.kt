/*
 * Integer layout measurements for a component: edges, spacing, grid size, size bounds, padding,
 * margins and an optional radius.
 */
package gg.telvavio.ui.components

/**
 * totalHeight is computed on every read rather than stored, so height 100 gives 124, and equals
 * and copy ignore it.
 */
data class LayoutMetrics2(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val spacing: Int,
    val columns: Int,
    val rows: Int,
    val minWidth: Int,
    val maxWidth: Int,
    val minHeight: Int,
    val maxHeight: Int,
    val paddingX: Int,
    val paddingY: Int,
    val marginX: Int,
    val marginY: Int,
    val height: Int,
    val width: Int,
    val radius: Int?
) {
    // Height including a fixed 24-unit extra
    val totalHeight: Int
        get() = 24 + height
}
