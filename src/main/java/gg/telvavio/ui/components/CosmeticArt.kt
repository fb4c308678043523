/*
 * Draws an art slot whose look depends on an art key, with the pending and unavailable states
 * recognised by exact string comparison. buildArtSlot always creates a frame sized to the slot and
 * styled under a pending or unavailable path. The frame is clickable only when the key is not
 * pending. For every key other than pending, it then adds a centered square wand glyph group,
 * drawn as the image its key names.
 * Positions go through dimension with parentScale, while the frame's corner radius uses scale
 * times parentScale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Border
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import kotlin.math.min

/**
 * Only an exact match counts, and a null key is neither pending nor unavailable.
 */
fun isPending(artKey: String?): Boolean {
    return artKey == "asset.dawn.cosmetic-art.pending"
}

fun isUnavailable(artKey: String?): Boolean {
    return artKey == "asset.dawn.cosmetic-art.unavailable"
}

/**
 * Null and any other key return false.
 */
fun isPendingOrUnavailable(artKey: String?): Boolean {
    return isPending(artKey) || isUnavailable(artKey)
}

fun ComponentScope.buildArtSlot(
    name: String,
    artKey: String?,
    style: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    parentScale: Float,
    cornerRadius: Int
) {
    val pending = isPending(artKey)
    frame(name) {
        buildArtFrame(
            x = x,
            parentScale = parentScale,
            y = y,
            width = width,
            height = height,
            scale = scale,
            cornerRadius = cornerRadius,
            style = style,
            pending = pending
        )
    }
    // Returning here leaves a pending slot with only its frame; unavailable, null and every other
    // key go on to get the glyph.
    if (pending) {
        return
    }
    // The wand glyph takes 40% of the shorter side, at least one unit.
    val glyphSize = (
        min(
            width,
            height
        ) * 0.4f
    ).toInt().coerceAtLeast(1)
    // The glyph gets its own group named after the slot and receives the slot's rectangle so it
    // can centre itself inside it.
    group(name + "-glyph") {
        buildWandGlyph(
            x = x,
            width = width,
            glyphSize = glyphSize,
            parentScale = parentScale,
            y = y,
            height = height,
            cornerRadius = cornerRadius,
            style = style
        )
    }
}

private fun ComponentScope.buildWandGlyph(
    x: Int,
    width: Int,
    glyphSize: Int,
    parentScale: Float,
    y: Int,
    height: Int,
    cornerRadius: Int,
    style: ComponentProps
) {
    source(TextValue.literal("asset.launcher.nav.cosmetics-wand"))
    bounds { applyWandRect(x, width, glyphSize, parentScale, y, height, it) }
    styled { applyWandIcon(cornerRadius, it) }
    card { applyWandLabel(style, it) }
}

private fun ComponentScope.buildArtFrame(
    x: Int,
    parentScale: Float,
    y: Int,
    width: Int,
    height: Int,
    scale: Float,
    cornerRadius: Int,
    style: ComponentProps,
    pending: Boolean
) {
    bounds { applyArtRect(x, parentScale, y, width, height, it) }
    styled { applyGlyphSize(scale, parentScale, cornerRadius, it) }
    card { applyArtLabel(style, pending, it) }
}

private fun applyWandRect(
    x: Int,
    width: Int,
    glyphSize: Int,
    scale: Float,
    y: Int,
    height: Int,
    it: BoundsBuilder
) {
    // Centering uses integer division. With width 100 and height 60 the glyph is 24, so x 10 gives
    // an inset of 10 + 38 = 48, and an odd leftover loses its half unit.
    it.inset(dimension(x + ((width - glyphSize) / 2), scale))
    it.top(dimension(y + ((height - glyphSize) / 2), scale))
    it.width(dimension(glyphSize, scale))
    it.maxHeight(dimension(glyphSize, scale))
}

private fun applyArtRect(
    x: Int,
    scale: Float,
    y: Int,
    width: Int,
    height: Int,
    it: BoundsBuilder
) {
    it.inset(dimension(x, scale))
    it.top(dimension(y, scale))
    it.width(dimension(width, scale))
    it.maxHeight(dimension(height, scale))
}

/**
 * The glyph is drawn in the dangerous palette colour at 0.55 opacity, with padding one more than
 * the corner radius.
 */
private fun applyWandIcon(cornerRadius: Int, it: StyleBuilder) {
    it.foreground(TextValue.literal(it.palette.dangerous))
    it.opacity(TextValue.literal(0.55f))
    it.imageFit(ImageFit.Contain)
    it.padding(cornerRadius + 1)
}

/**
 * Unlike the card helpers, this does not copy style with subtitle cleared before adding the Badge
 * prefix.
 */
private fun applyWandLabel(style: ComponentProps, it: CardBuilder) {
    it.applyTo(
        style.withPathPrefix(
            "unavailable.glyph",
            ComponentKind.Badge,
            "asset.launcher.nav.cosmetics-wand"
        ),
        ComponentKind.Badge
    )
}

/**
 * The corner radius is the product of both scales, while padding takes the raw cornerRadius
 * integer. The frame is a plain tile: the theme's raised surface inside its raised border.
 */
private fun applyGlyphSize(
    scale: Float,
    parentScale: Float,
    cornerRadius: Int,
    it: StyleBuilder
) {
    it.cornerRadius(scale * parentScale)
    it.padding(cornerRadius)
    it.background(TextValue.literal(it.theme.surfaceRaised))
    it.border(Border(TextValue.literal(it.theme.surfaceRaisedBorder)))
}

/**
 * Pending slots use the pending path and are not clickable; all others use the unavailable path
 * and are clickable.
 */
private fun applyArtLabel(style: ComponentProps, pending: Boolean, it: CardBuilder) {
    it.applyTo(
        style.withPathPrefix(if (pending) "pending" else "unavailable", ComponentKind.Card),
        ComponentKind.Card
    )
    it.clickable(!pending)
}
