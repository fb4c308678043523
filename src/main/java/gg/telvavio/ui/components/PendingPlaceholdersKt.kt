/*
 * Draws rounded placeholder shapes for avatars and names whose identity is still pending. Both
 * drawers record the id in PendingIdentityCache before delegating to drawPlaceholder. That
 * function scales position, size and corner radius and styles the element as a card.
 * revealAnimationFor later checks the same cache to animate ids that were first shown as
 * placeholders.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import kotlin.math.roundToInt

/** Whether [image] is the pending-identity marker asset. */
internal fun isPendingIdentity(image: String?): Boolean = image == "asset.dawn.identity.pending"
internal fun isBlankPending(text: String, image: String?): Boolean = text.isBlank() && isPendingIdentity(image)

internal fun drawAvatarPlaceholder(
    s: ComponentScope,
    id: String,
    info: ComponentProps,
    left: Int,
    top: Int,
    size: Int,
    cornerRadius: Float,
    scale: Float,
    z: Int,
) {
    PendingIdentityCache.remember(id)
    drawPlaceholder(s, id, info.withPathPrefix("avatar.pending", ComponentKind.Card), left, top, size, size, cornerRadius, scale, z)
}

internal fun drawNamePlaceholder(
    s: ComponentScope,
    id: String,
    info: ComponentProps,
    left: Int,
    top: Int,
    right: Int,
    rowHeight: Int,
    fontSize: Float,
    scale: Float,
    z: Int,
) {
    PendingIdentityCache.remember(id)
    // Bar height follows the font but never exceeds the row, and stays at least 1 even for a zero
    // row: fontSize 20 gives 14, and a rowHeight of 10 then cuts it to 10.
    val barHeight = textSizeFor(fontSize).coerceAtMost(rowHeight.coerceAtLeast(1))
    // Centers the bar vertically (rowHeight 24 and bar 14 put it 5 below top) and rounds its ends
    // with a radius of half its height.
    drawPlaceholder(
        s,
        id,
        info.withPathPrefix("name.pending", ComponentKind.Card),
        left,
        top + (rowHeight - barHeight) / 2,
        placeholderWidth(id, right),
        barHeight,
        barHeight / 2f,
        scale,
        z,
    )
}

private fun drawPlaceholder(
    s: ComponentScope,
    id: String,
    info: ComponentProps,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    cornerRadius: Float,
    scale: Float,
    z: Int,
) {
    s.element(id) {
        bounds {
            x(left.scaled(scale)); y(top.scaled(scale)); width(width.scaled(scale)); height(height.scaled(scale))
        }
        style { radius(cornerRadius * scale); layer(z) }
        surface { applyProps(info, ComponentKind.Card) }
    }
}

/** Height of a placeholder bar for text of [fontSize]. */
internal fun textSizeFor(fontSize: Float): Int = (fontSize * 0.72f).roundToInt().coerceAtLeast(6)

/** Width of a placeholder bar, varied per id and capped at [totalRight]. */
internal fun placeholderWidth(id: String, totalRight: Int): Int {
    // Shifting right by one clears the sign bit, so the remainder is 0 to 4 and widths run from 56
    // to 96; totalRight 70 with vary 40 yields 70.
    val vary = (id.hashCode() ushr 1) % 5 * 10
    return (56 + vary).coerceAtMost(totalRight.coerceAtLeast(1))
}

/** Reveal animation for an id that was drawn as a placeholder, else null. */
internal fun revealAnimationFor(id: String): Animation? =
    if (PendingIdentityCache.isRecent(id)) {
        // Only ids still among the cache's 512 most recently remembered get a reveal animation.
        animationOf("$id-reveal", 180L)
    } else {
        null
    }
