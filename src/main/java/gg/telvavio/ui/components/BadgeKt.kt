/*
 * Draws a square badge as three concentric components (rim, border and fill), each with its own
 * bounds, style and card properties. The fill color comes from sourceColor for the badge's source
 * name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentLayer
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.TextValue

/**
 * Renders a source badge.
 */
public fun ComponentScope.badge(
    id: String,
    sourceName: String,
    kind: ComponentProps = ComponentProps(ComponentLayer.Content, kind = ComponentKind.Badge),
    x: Int,
    y: Int,
    size: Int,
    scale: Float = 1f,
    fillColor: Color = theme.primaryColor(),
) {
    // fillColor only shows through for source "dawn"; other names get a theme role.
    val fill = sourceColor(theme, sourceName, fillColor)
    // Components are added in the order rim, border, fill; the two outer layers get "rim" and
    // "border" property paths under kind, while the fill uses kind itself.
    component("$id-rim") {
        bounds { rimLayout(x, y, size, scale) }
        style { rimStyle() }
        card { applyRimStyle(kind) }
    }
    component("$id-border") {
        bounds { borderLayout(x, y, size, scale) }
        style { borderStyle() }
        card { applyBorderStyle(kind) }
    }
    component(id) {
        bounds { fillLayout(x, y, size, scale) }
        style { fillStyle(fill) }
        card { applyFillStyle(kind) }
    }
}

private fun CardBuilder.applyBorderStyle(kind: ComponentProps) {
    applyProps(kind.withPath("border", ComponentKind.Badge), ComponentKind.Badge)
}

private fun StyleBuilder.rimStyle() {
    background(TextValue.literal(theme.color(ColorRole.TextPrimary, 0x2EFFFFFFL)))
    // Corner radii rise from 14 on the rim through 15 on the border to 16 on the fill.
    radius(14)
}

private fun StyleBuilder.fillStyle(fill: Color) {
    background(TextValue.literal(fill))
    radius(16)
}

private fun CardBuilder.applyFillStyle(
    kind: ComponentProps,
) {
    applyProps(kind, ComponentKind.Badge)
}

private fun CardBuilder.applyRimStyle(
    kind: ComponentProps,
) {
    applyProps(kind.withPath("rim", ComponentKind.Badge), ComponentKind.Badge)
}

private fun BoundsBuilder.fillLayout(x: Int, y: Int, size: Int, scale: Float) {
    left(dimension(x, scale))
    top(dimension(y, scale))
    width(dimension(size, scale))
    height(dimension(size, scale))
}

private fun BoundsBuilder.borderLayout(x: Int, y: Int, size: Int, scale: Float) {
    // The border grows 1 unit on every side: x=10 and size=20 give left 9 and width 22 before
    // scaling.
    left(dimension(x - 1, scale))
    top(dimension(y - 1, scale))
    width(dimension(size + 2, scale))
    height(dimension(size + 2, scale))
}

private fun BoundsBuilder.rimLayout(x: Int, y: Int, size: Int, scale: Float) {
    // The rim grows 2 units on every side: x=10 and size=20 give left 8 and width 24, one unit
    // outside the border.
    left(dimension(x - 2, scale))
    top(dimension(y - 2, scale))
    width(dimension(size + 4, scale))
    height(dimension(size + 4, scale))
}

private fun StyleBuilder.borderStyle() {
    background(TextValue.literal(theme.color(ColorRole.SurfaceBase, 0xFF050505L)))
    radius(15)
}
