/*
 * Builds a scaled, themed panel out of stacked layers registered on a ComponentScope, plus a
 * separate accent layer. Each public entry point resolves the theme's colours once and hands them
 * to private helpers. Each helper pairs a bounds setter with a style setter for one layer.
 * Stacking is set by z-index: backdrop 11, accent 15, frame and inner border 19. Every size and
 * offset goes through dimension with the same scale factor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.ScrollBuilder
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors

/** Adds a scaled panel built from backdrop, frame, inner border and focus layers. */
fun addPanel(scope: ComponentScope, id: String, width: Int, height: Int, scale: Float, theme: Theme) {
    // Resolved once so every layer of the panel draws from the same colour set.
    val colors = ThemeColors.of(theme)
    // Each layer id is id plus a suffix; for example, id "menu" yields "menu-backdrop".
    scope.layer("$id-backdrop") { styleBackdrop(width, scale, height, colors, it) }
    scope.layer("$id-frame") { styleFrame(width, scale, height, it) }
    scope.layer("$id-border-light") { styleBorderLight(scale, width, height, colors, it) }
    // The focus layer is delegated to buildFramedLabel with the theme's focus colour; its last two
    // arguments evaluate to 12 and 0.
    scope.buildFramedLabel(id, "$id-focus", width, height, scale, colors.focus(), 20 - 8, 0)
}

/**
 * Adds only the accent layer and is independent of addPanel; its z-index of 15 falls between the
 * backdrop's 11 and the frame's 19.
 */
fun addAccent(scope: ComponentScope, id: String, width: Int, height: Int, scale: Float, theme: Theme) {
    val colors = ThemeColors.of(theme)
    scope.layer("$id-accent") { styleAccent(width, scale, height, colors, it) }
}

/**
 * Parameter order is width, scale, height; both sizes are Int, so swapping them at a call site
 * still compiles.
 */
private fun styleBackdrop(width: Int, scale: Float, height: Int, colors: ThemeColors, scope: ComponentScope) {
    scope.bounds { sizeBackdrop(width, scale, height, it) }
    // Only the backdrop layer turns scrolling on.
    scope.scroll { enableOption(it) }
    scope.style { styleBackdropFill(colors, scale, it) }
}

private fun styleFrame(width: Int, scale: Float, height: Int, scope: ComponentScope) {
    scope.bounds { sizeFrame(width, scale, height, it) }
    scope.style { styleFrameBackground(scale, it) }
}

private fun styleBorderLight(scale: Float, width: Int, height: Int, colors: ThemeColors, scope: ComponentScope) {
    scope.bounds { insetBounds(scale, width, height, it) }
    scope.style { styleBorderLightFill(colors, scale, it) }
}

private fun styleFrameBackground(scale: Float, style: StyleBuilder) {
    // The transparent fill leaves this layer contributing only its outline border over the
    // backdrop gradient.
    style.background(TextValue.Factory.literal(Color.transparent))
    // Border width and radius scale linearly: scale 2 gives a 6-unit border and a radius of 24,
    // matching the backdrop's rounding.
    style.border(style.palette().outline(), 3.0f * scale)
    style.radius(12.0f * scale)
    style.zIndex(19)
}

// Shrinks the layer by 5 units on every side.
private fun insetBounds(scale: Float, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.x(dimension(5, scale))
    bounds.y(dimension(5, scale))
    // Subtracts 10 for the 5-unit inset on both sides, so width 200 becomes 190 at offset 5; width
    // and height must be at least 10 to stay non-negative.
    bounds.width(dimension(width - 10, scale))
    bounds.height(dimension(height - 10, scale))
}

private fun styleBorderLightFill(colors: ThemeColors, scale: Float, style: StyleBuilder) {
    style.background(TextValue.Factory.literal(Color.transparent))
    style.border(colors.border(), 1.5f * scale)
    // Radius 7 is smaller than the outer 12, which suits a border drawn 5 units inside the frame.
    style.radius(7.0f * scale)
    // Border opacity 0.3 and layer opacity 0.95 are set separately, keeping this inner line faint.
    style.borderOpacity(TextValue.Factory.literal(0.3f))
    style.opacity(TextValue.Factory.literal(0.95f))
    style.zIndex(19)
}

private fun styleAccentFill(colors: ThemeColors, scale: Float, style: StyleBuilder) {
    // The gradient starts from a 0.5-weighted blend of the bottom and top colours instead of the
    // top colour itself, then runs to the bottom colour.
    val styleBlend = blend(colors.gradientBottom(), colors.gradientTop(), 0.5f)
    style.gradient(styleBlend, colors.gradientBottom(), Orientation.Vertical)
    style.border(colors.border(), 2.0f * scale)
    style.radius(8.0f * scale)
    style.zIndex(15)
}

private fun sizeFrame(width: Int, scale: Float, height: Int, bounds: BoundsBuilder) {
    bounds.width(dimension(width, scale))
    bounds.height(dimension(height, scale))
}

private fun styleBackdropFill(colors: ThemeColors, scale: Float, style: StyleBuilder) {
    style.gradient(colors.gradientTop(), colors.gradientBottom(), Orientation.Vertical)
    style.radius(12.0f * scale)
    style.zIndex(11)
}

/**
 * Uses the same full-size bounds as sizeFrame and sizeAccent; changing only one of them leaves the
 * layers covering different areas.
 */
private fun sizeBackdrop(width: Int, scale: Float, height: Int, bounds: BoundsBuilder) {
    bounds.width(dimension(width, scale))
    bounds.height(dimension(height, scale))
}

private fun enableOption(scroll: ScrollBuilder) {
    scroll.enabled(true)
}

private fun styleAccent(width: Int, scale: Float, height: Int, colors: ThemeColors, scope: ComponentScope) {
    scope.bounds { sizeAccent(width, scale, height, it) }
    scope.style { styleAccentFill(colors, scale, it) }
}

private fun sizeAccent(width: Int, scale: Float, height: Int, bounds: BoundsBuilder) {
    bounds.width(dimension(width, scale))
    bounds.height(dimension(height, scale))
}
