/*
 * Draws a two-part layout into a component scope: a transparent card outline whose border uses the
 * card colour, and a small square box filled with that colour, holding a tinted check-mark image.
 * buildTwoPanelLayout resolves the colour, then adds the outline under leftKey before the square
 * under rightKey. Each private helper fills one bounds, style, scroll or card builder, and every
 * integer size is multiplied by scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue

/**
 * Read once when this file's top-level values are initialised, and used as the default accent
 * tint.
 */
val theme = ColorPalette3.getThemeColor28()


fun ComponentScope.buildTwoPanelLayout(
    leftKey: String,
    rightKey: String,
    rightList: String,
    x: Int,
    y: Int,
    total: Int,
    height: Int,
    midX: Int,
    midY: Int,
    stroke: Float,
    scale: Float,
    padding: Int = 24,
    radius: Int = 19,
    backgroundColor: Color? = null,
    accentColor: Color = gg.telvavio.ui.components.theme,
    onTextTransition: (CardBuilder) -> Unit = { },
) {
    // A null backgroundColor falls back to the inherited primary colour, and the same colour draws
    // both the outline border and the square's fill.
    val cardColor = backgroundColor ?: inheritedStyle.primaryColor()

    this.box(leftKey) {
        addCardLayout(x, y, total, height, scale, cardColor, stroke, radius, it)
    }
    this.box(rightKey) {
        addLabelledRow(onTextTransition, padding, rightList, x, midX, y, midY, scale, cardColor, radius, accentColor, it)
    }
}

/**
 * Multiplies before wrapping, so scale 1.5 and px 10 give 15f.
 */
private fun toPixelDimension(scale: Float, px: Int): Dimension.Pixels {
    return Dimension.Pixels(px * scale)
}

private fun addCardLayout(
    x: Int,
    y: Int,
    total: Int,
    height: Int,
    scale: Float,
    color: Color,
    stroke: Float,
    radius: Int,
    scope: ComponentScope
) {
    scope.bounds { setCardBounds(x, y, total, height, scale, it) }
    scope.style { styleCardContainer(color, scale, stroke, radius, it) }
}

/**
 * Shrinks the card by one unit on each edge before scaling, so x 10 and total 100 give left 11 and
 * width 98.
 */
private fun setCardBounds(x: Int, y: Int, total: Int, height: Int, scale: Float, b: BoundsBuilder) {
    b.left(toPixelDimension(scale, x + 1))
    b.top(toPixelDimension(scale, y + 1))
    b.width(toPixelDimension(scale, total - 2))
    b.height(toPixelDimension(scale, height - 2))
}

private fun styleCardContainer(color: Color, scale: Float, stroke: Float, radius: Int, s: StyleBuilder) {
    s.background(TextValue.Factory.literal(Color.transparent))
    s.border(color, 2f * scale)
    // Corner radius is stroke less scale, clamped at zero: stroke 8 with scale 2 gives 6, and
    // stroke 1 with scale 2 gives 0.
    s.cornerRadius((stroke - scale).coerceAtLeast(0f))
    s.layer(radius)
}

private fun addLabelledRow(
    onTextTransition: (CardBuilder) -> Unit,
    padding: Int,
    rightList: String,
    x: Int,
    midX: Int,
    y: Int,
    midY: Int,
    scale: Float,
    color: Color,
    radius: Int,
    accentColor: Color,
    scope: ComponentScope
) {
    scope.bounds { setLabelledRowBounds(x, midX, y, midY, padding, scale, it) }
    scope.style { styleRowLabel(color, scale, radius, it) }
    scope.scroll { enableTextWrap(it) }
    scope.card(onTextTransition)

    // The inset is 15% of padding, truncated, with a minimum of 2, so padding 24 gives 3 and
    // padding 10 gives 2.
    val checkLeft = (padding * 0.15f).toInt().coerceAtLeast(2)
    scope.image(rightList) { addCheckRow(checkLeft, padding, scale, accentColor, radius, it) }
}

private fun setLabelledRowBounds(
    x: Int,
    midX: Int,
    y: Int,
    midY: Int,
    padding: Int,
    scale: Float,
    b: BoundsBuilder
) {
    // The square sits at x+midX, y+midY, with padding as both of its sides.
    b.left(toPixelDimension(scale, x + midX))
    b.top(toPixelDimension(scale, y + midY))
    b.width(toPixelDimension(scale, padding))
    b.height(toPixelDimension(scale, padding))
}

private fun styleRowLabel(color: Color, scale: Float, radius: Int, s: StyleBuilder) {
    s.background(TextValue.Factory.literal(color))
    s.cornerRadius(6 * scale)
    s.layer(radius)
}

private fun enableTextWrap(r: ScrollBuilder) {
    r.enabled(true)
}

private fun addCheckRow(
    checkLeft: Int,
    padding: Int,
    scale: Float,
    accentColor: Color,
    radius: Int,
    scope: ComponentScope
) {
    // Check mark image, inset equally on every side of the box.
    scope.source(TextValue.Factory.literal("asset.launcher.ui.check"))
    scope.bounds { setCheckRowBounds(checkLeft, padding, scale, it) }
    scope.style { styleCheckHint(accentColor, radius, it) }
    scope.card { disableAnimation(it) }
}

private fun setCheckRowBounds(checkLeft: Int, padding: Int, scale: Float, b: BoundsBuilder) {
    b.left(toPixelDimension(scale, checkLeft))
    b.top(toPixelDimension(scale, checkLeft))
    // Each side loses the inset twice, so padding 24 with inset 3 leaves an 18-unit check.
    b.width(toPixelDimension(scale, padding - 2 * checkLeft))
    b.height(toPixelDimension(scale, padding - 2 * checkLeft))
}

private fun styleCheckHint(accentColor: Color, radius: Int, s: StyleBuilder) {
    s.fit(ImageFit.Contain)
    s.tint(TextValue.Factory.literal(accentColor))
    // One layer above the square box, which uses radius, so the check draws over its fill.
    s.layer(radius + 1)
}

private fun disableAnimation(r: CardBuilder) { r.animated(false) }
