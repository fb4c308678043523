/*
 * Holds sizes, offsets, margins, insets and spacing for a layout, all scaled by `scale`. The
 * conversion methods multiply their input by `scale`, and every one except `scaleValue` wraps the
 * result as pixels.
 */
package gg.telvavio.ui

data class LayoutSpec(
    val widthSpec: Size,
    val heightSpec: Size,
    val scale: Float,
    val offsetX: Float,
    val offsetY: Float,
    val marginStart: Float,
    val marginEnd: Float,
    val marginTop: Float,
    val startInset: Rect,
    val endInset: Rect,
    val spacing: Float,
) {
    /**
     * With scale 2 and value 12 this gives `Pixels(24f)`; the input goes through `toFloat`, so
     * very large Long values lose precision.
     */
    fun toWidthSpec(value: Number): Dimension = Dimension.Pixels(value.toFloat() * scale)

    fun toHeightSpec(value: Number): Dimension = Dimension.Pixels(value.toFloat() * scale)

    fun toOffsetX(value: Number): Dimension = Dimension.Pixels(value.toFloat() * scale)

    fun toOffsetY(value: Number): Dimension = Dimension.Pixels(value.toFloat() * scale)

    /**
     * Same product as the conversions above, returned as a bare Float rather than a Dimension.
     */
    fun scaleValue(value: Number): Float = value.toFloat() * scale
}
