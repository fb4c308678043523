/*
 * Defines composition locals for hover and pointer state, plus structural comparisons between
 * render elements. isEquivalent decides whether two elements draw the same content regardless of
 * where they sit. It reads each element's bounds through getPosition and rejects mismatched sizes
 * or runtime classes. It then compares that type's own fields, routing Float fields through
 * floatEquals so NaN values match. isEquivalentScaled is a looser check that ignores offset and
 * scale by copying one element onto the other's bounds and scale before data-class equality.
 * Element kinds not listed in the when branches never compare as equivalent.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.render.Element

/**
 * Hover flag for a subtree, null when no ancestor provides one; as a static local, providing a new
 * value recomposes the whole providing subtree rather than only the readers.
 */
val isHoveredLocal: ProvidableCompositionLocal<Boolean?> =
    staticCompositionLocalOf { null }

/**
 * Pointer listener handed down to a subtree, null when no ancestor provides it; also static, so
 * changing it has the same whole-subtree recomposition cost.
 */
val pointerStateLocal: ProvidableCompositionLocal<ToggleListener?> =
    staticCompositionLocalOf { null }

/**
 * Returns the bounds of the element kinds that carry them; any other kind yields null, which makes
 * both equivalence checks return false.
 */
private fun Element.getPosition(): Bounds? = when (this) {
    is Element.BoxElement -> bounds
    is Element.RowElement -> bounds
    is Element.ColumnElement -> bounds
    is Element.CircleElement -> bounds
    is Element.BorderSpec -> bounds
    is Element.FrameSpec -> bounds
    is Element.ImageElement -> bounds
    is Element.Brush2 -> bounds
    is Element.BurstNode -> bounds
    else -> null
}

/**
 * Returns the value playing the scale role for each kind: Row and Column elements report weight
 * instead of a scale, and unlisted kinds give null.
 */
private fun Element.getScale(): Float? = when (this) {
    is Element.BoxElement -> scale
    is Element.RowElement -> weight
    is Element.ColumnElement -> weight
    is Element.CircleElement -> scale
    is Element.BorderSpec -> scale
    is Element.FrameSpec -> scale
    is Element.ImageElement -> scale
    is Element.Brush2 -> scale
    is Element.BurstNode -> scale
    else -> null
}

/**
 * Shifts only x and y by the first two entries of offset, keeping width and height; offset needs
 * at least two entries or the indexing throws.
 */
private fun Bounds.moveBy(offset: FloatArray): Bounds = copy(
    x = x + offset[0],
    y = y + offset[1]
)

/**
 * Only width and height are taken from the bounds, so two otherwise identical boxes at x=0 and
 * x=50 with the same size are equivalent; returns false when either element has no bounds.
 */
fun Element.isEquivalent(other: Element): Boolean {
    val a = this.getPosition() ?: return false
    val b = other.getPosition() ?: return false
    if (a.width != b.width || a.height != b.height) return false
    // Same runtime class is required so that the casts at the top of each branch below cannot
    // fail.
    if (this.javaClass != other.javaClass) return false

    // Each branch lists the fields that decide equality for that kind; a field left out of a
    // branch is ignored, so a field added to an element must also be added here to count.
    return when (this) {
        is Element.BoxElement -> {
            other as Element.BoxElement
            color == other.color &&
                    radius == other.radius &&
                    scale.floatEquals(other.scale) &&
                    modifier == other.modifier
        }

        is Element.ImageElement -> {
            other as Element.ImageElement
            width == other.width &&
                    height == other.height &&
                    scale.floatEquals(other.scale) &&
                    sample == other.sample
        }

        is Element.CircleElement -> {
            other as Element.CircleElement
            center == other.center &&
                    radius == other.radius &&
                    scale.floatEquals(other.scale) &&
                    strokeWidth.floatEquals(other.strokeWidth) &&
                    color == other.color
        }

        is Element.RowElement -> {
            // Children are compared with list equality, so nested elements must match by their own
            // equals, not by this function's looser rules.
            other as Element.RowElement
            spacing == other.spacing &&
                    crossAlignment == other.crossAlignment &&
                    distance == other.distance &&
                    justify == other.justify &&
                    weight.floatEquals(other.weight) &&
                    wrap == other.wrap &&
                    children == other.children
        }

        is Element.ColumnElement -> {
            other as Element.ColumnElement
            width == other.width &&
                    height == other.height &&
                    spacing == other.spacing &&
                    scrollX.floatEquals(other.scrollX) &&
                    scrollY.floatEquals(other.scrollY) &&
                    zoom.floatEquals(other.zoom) &&
                    rotationDeg.floatEquals(other.rotationDeg) &&
                    weight.floatEquals(other.weight) &&
                    crossAlignment == other.crossAlignment &&
                    justify == other.justify
        }

        is Element.BurstNode -> {
            // Every particle setting takes part, including seed and particle counts, so two bursts
            // with different seeds are never equivalent.
            other as Element.BurstNode
            color == other.color &&
                    mode == other.mode &&
                    scale.floatEquals(other.scale) &&
                    seed == other.seed &&
                    particleSize.floatEquals(other.particleSize) &&
                    targetX == other.targetX &&
                    shockRadius.floatEquals(other.shockRadius) &&
                    distribution == other.distribution &&
                    targetY == other.targetY &&
                    maxParticles == other.maxParticles &&
                    shockDecay.floatEquals(other.shockDecay) &&
                    maxParticlesExplicit == other.maxParticlesExplicit &&
                    hasColorVariance == other.hasColorVariance &&
                    minLife.floatEquals(other.minLife) &&
                    maxLife.floatEquals(other.maxLife) &&
                    gravity == other.gravity &&
                    colorVariance.floatEquals(other.colorVariance) &&
                    directedBurst == other.directedBurst &&
                    radius == other.radius
        }

        is Element.BorderSpec -> {
            other as Element.BorderSpec
            color == other.color &&
                    relativeWidth == other.relativeWidth &&
                    scale.floatEquals(other.scale) &&
                    drawTop == other.drawTop &&
                    drawRight == other.drawRight &&
                    drawBottom == other.drawBottom &&
                    drawLeft == other.drawLeft
        }

        is Element.FrameSpec -> {
            // gap and scale go through floatEquals, while corner and the four draw flags use plain
            // equality.
            other as Element.FrameSpec
            color == other.color &&
                    corner == other.corner &&
                    scale.floatEquals(other.scale) &&
                    gap.floatEquals(other.gap) &&
                    drawTop == other.drawTop &&
                    drawRight == other.drawRight &&
                    drawBottom == other.drawBottom &&
                    drawLeft == other.drawLeft
        }

        is Element.Brush2 -> {
            // Text, typography, background, shadow and outline all take part; only shadowOpacity
            // and outlineWidth go through floatEquals, the rest use plain equality.
            other as Element.Brush2
            text == other.text &&
                    color == other.color &&
                    fontSize == other.fontSize &&
                    scale.floatEquals(other.scale) &&
                    align == other.align &&
                    textAlign == other.textAlign &&
                    fontFamily == other.fontFamily &&
                    bold == other.bold &&
                    italic == other.italic &&
                    letterSpacing == other.letterSpacing &&
                    background == other.background &&
                    borderColor == other.borderColor &&
                    radius == other.radius &&
                    borderWidth == other.borderWidth &&
                    shadowColor == other.shadowColor &&
                    shadowOffsetX == other.shadowOffsetX &&
                    shadowOffsetY == other.shadowOffsetY &&
                    shadowBlur == other.shadowBlur &&
                    shadowSpread == other.shadowSpread &&
                    shadowInset == other.shadowInset &&
                    shadowOpacity.floatEquals(other.shadowOpacity) &&
                    padding == other.padding &&
                    lineSpacing == other.lineSpacing &&
                    outlineColor == other.outlineColor &&
                    outlineWidth.floatEquals(other.outlineWidth)
        }

        else -> false
    }
}

/**
 * Treats two elements as equal when they differ only in offset and scale: this is copied with
 * other's bounds b and other's scale s, then compared by data-class equality. For example, a box
 * at (0,0) with scale 1 matches one at (10,10) with scale 2 if size and colour agree. For Row and
 * Column, s is weight.
 */
private fun Element.isEquivalentScaled(other: Element): Boolean {
    val a = this.getPosition() ?: return false
    val b = other.getPosition() ?: return false
    // Needed because the copy below replaces this element's whole bounds with b, which would
    // otherwise hide any width or height difference.
    if (a.width != b.width || a.height != b.height) return false
    val s = other.getScale() ?: return false
    return when (this) {
        is Element.BoxElement -> copy(bounds = b, scale = s) == other
        is Element.RowElement -> copy(bounds = b, weight = s) == other
        is Element.ColumnElement -> copy(bounds = b, weight = s) == other
        is Element.CircleElement -> copy(bounds = b, scale = s) == other
        is Element.BorderSpec -> copy(bounds = b, scale = s) == other
        is Element.FrameSpec -> copy(bounds = b, scale = s) == other
        is Element.ImageElement -> copy(bounds = b, scale = s) == other
        is Element.Brush2 -> copy(bounds = b, scale = s) == other
        is Element.BurstNode -> copy(bounds = b, scale = s) == other
        else -> false
    }
}

/**
 * Plain == on Float follows IEEE rules, where NaN never equals itself; this adds the NaN-with-NaN
 * case, so two scales that are both NaN compare equal, while 0.0 and -0.0 stay equal.
 */
private fun Float.floatEquals(other: Float): Boolean = this == other || (this.isNaN() && other.isNaN())
