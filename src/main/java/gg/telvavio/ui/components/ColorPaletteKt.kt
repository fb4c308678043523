/*
 * Draws a color palette as a floating panel that opens as a dismissible context menu at a given
 * anchor. It holds one round swatch button and one tooltip per entry, laid out left to right.
 * renderPalette reads the theme colors once and gets the panel width from paletteWidth. It then
 * hands the bounds, style and card spec to private helpers for the panel and for each swatch. Each
 * swatch key is the panel name joined to the entry key. Its tooltip key adds a suffix and names
 * the swatch key as its target, so entry keys must be unique within a palette.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.UiRegion as ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

// Swatches sit in one row: 22 wide, 8 apart, with 10 of padding on each side.
fun paletteWidth(palette: ColorPalette) = 20 + palette.entries.size * 22 + (palette.entries.size - 1).coerceAtLeast(0) * 8

fun renderPalette(
    scope: ComponentScope,
    name: String,
    palette: ColorPalette,
    menuAnchor: String,
    style: ComponentScope2,
    left: Int,
    top: Int,
    scale: Float,
    theme: Theme,
    zIndex: Int,
) {
    // With three swatches the width is 20 + 66 + 16 = 102. An empty palette still gets 20, because
    // the gap count is clamped at zero.
    val width = paletteWidth(palette)
    // The height is 10 above, plus the 22-high swatch placed at y 10, plus 10 below.
    val height = 42
    val primary = theme.colors().primary()
    val border = theme.colors().border()
    scope.panel(name) { panel ->
        panel.visible(TextValue.Factory.literal(true))
        panel.bounds { setScaledInsets(left, scale, top, width, height, it) }
        panel.style { configureTitle(theme, scale, border, zIndex, it) }
        panel.card { configureMenu(style, palette, menuAnchor, it) }
        palette.entries.forEachIndexed { index, entry ->
            val key = "$name-${entry.key}"
            // The step of 30 is the 22 swatch width plus the 8 gap counted in paletteWidth, so
            // index 2 lands at 70. Changing one without the other pushes the last swatch off the
            // panel's right padding.
            val x = 10 + index * 30
            panel.child(key) { addColorEntry(entry, x, scale, primary, border, zIndex, style, it) }
            // The tooltip rectangle repeats the swatch's unscaled x, y and size. Its zIndex of +20
            // keeps it above the swatches, which sit at +1.
            panel.tooltip(
                key = "$key-tooltip",
                item = TextValue.Factory.literal(entry.label),
                target = key,
                bounds = Rect(x, 10, 22, 22),
                dimensions = Dimensions2(0, width),
                style = style.createSpec("editor.markdown.color.${entry.key}.tooltip", ComponentKind.Tooltip),
                scale = scale,
                theme = theme,
                zIndex = zIndex + 20,
            )
        }
    }
}

private fun addColorEntry(
    entry: ColorSwatch,
    x: Int,
    scale: Float,
    primary: Color,
    border: Color,
    zIndex: Int,
    style: ComponentScope2,
    builder: ComponentScope,
) {
    builder.icon(entry.icon)
    builder.bounds { setEntryBounds(x, scale, it) }
    builder.style { configureSwatchLabel(entry, primary, scale, border, zIndex, it) }
    builder.card { configureEntryButton(style, entry, it) }
}

private fun setScaledInsets(
    left: Int,
    scale: Float,
    top: Int,
    width: Int,
    height: Int,
    bounds: BoundsBuilder,
) {
    bounds.x(Dimension.scaledLength(left, scale))
    bounds.y(Dimension.scaledLength(top, scale))
    bounds.width(Dimension.scaledLength(width, scale))
    bounds.height(Dimension.scaledLength(height, scale))
}

private fun setEntryBounds(x: Int, scale: Float, bounds: BoundsBuilder) {
    bounds.x(Dimension.scaledLength(x, scale))
    bounds.y(Dimension.scaledLength(10, scale))
    bounds.width(Dimension.scaledLength(22, scale))
    bounds.height(Dimension.scaledLength(22, scale))
}

private fun configureSwatchLabel(
    entry: ColorSwatch,
    primary: Color,
    scale: Float,
    border: Color,
    zIndex: Int,
    style: StyleBuilder,
) {
    // A swatch whose color is null is painted with the theme's primary color instead.
    style.background(TextValue.Factory.literal(entry.color?.color ?: primary))
    // A radius of half the 22-unit swatch size draws the swatch as a circle at any scale.
    style.radius(11f * scale)
    style.border(border, 1)
    style.animate(style.state().hovered(), 0.18f, 0.3f)
    style.zIndex(zIndex + 1)
}

private fun configureMenu(style: ComponentScope2, palette: ColorPalette, menuAnchor: String, builder: CardBuilder) {
    builder.applyTo(
        style.createSpec("editor.markdown.color.menu", ComponentKind.ContextMenu)
            .copy(variant = ComponentKind2.Overlay, icon = palette.header.key),
        ComponentKind.ContextMenu,
    )
    // The menu opens against menuAnchor and can be dismissed.
    builder.anchor(menuAnchor)
    builder.dismissible(true)
}

private fun configureEntryButton(style: ComponentScope2, entry: ColorSwatch, builder: CardBuilder) {
    builder.applyTo(style.createSpec("editor.markdown.color.${entry.key}", ComponentKind.Button), ComponentKind.Button)
    builder.label(entry.label)
}

private fun configureTitle(theme: Theme, scale: Float, border: Color, zIndex: Int, builder: StyleBuilder) {
    builder.background(TextValue.Factory.literal(theme.colors().background()))
    // A radius of 20 is close to half the 42-unit panel height, which gives the panel a pill
    // shape.
    builder.radius(20f * scale)
    builder.border(border, 1)
    builder.zIndex(zIndex)
}
