/*
 * Draws a progress bar as three named child segments: a left cap, a middle and a right cap, each
 * using its sprite from a BarSkin. renderBar computes the horizontal layout once, then calls
 * renderSegment for each part. renderSegment opens a child scope with a -left, -middle or -right
 * suffix. configureSegment then fills that scope with the sprite, bounds, weight and style, in
 * that order. All three segments share the same clamped extent, density and weight.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import kotlin.math.min

/**
 * Renders a three-part progress bar with distinct left/middle/right sprite segments.
 */
object ProgressBarRenderer {
    @JvmStatic
    fun renderBar(
        scope: ComponentScope,
        name: String,
        skin: BarSkin,
        style: ComponentProps,
        rawWidth: Number,
        extent: Int,
        density: Float,
        weight: Int,
    ) {
        // Negative widths become 0, so every size computed below is non-negative, and a width of 0
        // gives three zero-width segments.
        val width = rawWidth.toFloat().coerceAtLeast(0f)
        val clampedExtent = extent.coerceAtLeast(0)
        // Each cap is at most 16 wide and shrinks to half the width on narrow bars; for example,
        // width 100 gives caps of 16 and width 20 gives caps of 10.
        val capWidth = min(16f, width / 2f)
        // This is what the two caps leave over: width 100 gives 68, width 20 gives 0, and the
        // clamp keeps it from going negative.
        val middleWidth = (width - capWidth * 2f).coerceAtLeast(0f)

        scope.renderSegment(
            name = "$name-left",
            sprite = skin.leftSprite,
            style = style.withPathPrefix("left", ComponentKind.ProgressBar, skin.leftSprite),
            start = 0,
            end = capWidth,
            extent = clampedExtent,
            density = density,
            weight = weight,
        )
        scope.renderSegment(
            name = "$name-middle",
            sprite = skin.middleSprite,
            style = style.withPathPrefix("middle", ComponentKind.ProgressBar, skin.middleSprite),
            start = capWidth,
            end = middleWidth,
            extent = clampedExtent,
            density = density,
            weight = weight,
        )
        // The right cap starts one cap width before the end, for example at 84 for width 100,
        // which is where 16 + 68 ends.
        scope.renderSegment(
            name = "$name-right",
            sprite = skin.rightSprite,
            style = style.withPathPrefix("right", ComponentKind.ProgressBar, skin.rightSprite),
            start = width - capWidth,
            end = capWidth,
            extent = clampedExtent,
            density = density,
            weight = weight,
        )
    }

    private fun ComponentScope.renderSegment(
        name: String,
        sprite: String,
        style: ComponentProps,
        start: Number,
        end: Number,
        extent: Int,
        density: Float,
        weight: Int,
    ) {
        j(name) {
            val card = this
            configureSegment(card, sprite, start, density, end, extent, weight, style)
        }
    }

    private fun configureSegment(
        card: ComponentScope,
        sprite: String,
        start: Number,
        density: Float,
        end: Number,
        extent: Int,
        weight: Int,
        style: ComponentProps,
    ) {
        card.c(TextValue.literal(sprite))
        card.a {
            applyBounds(this, start, density, end, extent)
        }
        card.c {
            applyWeight(this, weight)
        }
        card.d {
            applyStyle(this, style)
        }
    }

    private fun applyBounds(
        scope: BoundsBuilder,
        start: Number,
        density: Float,
        end: Number,
        extent: Int,
    ) = with(scope) {
        // Each edge value, including the fixed 0 passed to b, goes through size with the same
        // density.
        a(size(start, density))
        b(size(0, density))
        c(size(end, density))
        d(size(extent, density))
    }

    private fun applyWeight(scope: StyleBuilder, weight: Int) = with(scope) {
        f(TextValue.literal(1f))
        a(weight)
    }

    private fun applyStyle(card: CardBuilder, style: ComponentProps) = with(card) {
        applyTo(style, ComponentKind.ProgressBar)
    }
}
