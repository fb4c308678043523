/*
 * Decides whether a node rectangle can be drawn without a clip because the clip would cut nothing
 * from it. The rect is widened by one pixel, checked against the scaled clip bounds, and each
 * rounded corner is then treated as a square the rect must not touch.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Rect

/**
 * True if [rect], grown by one px on each side, lies inside the bounds of the clip [entry]
 * scaled by [scale], and overlaps none of the entry's rounded corners.
 */
fun isVisibleThrough(entry: EntryKind, rect: Rect, scale: Float): Boolean {
    // Bounds are scaled into the rect's space; x=10 and width=20 at scale 2 give cl=20 and cr=60.
    val cl = entry.bounds.x * scale
    val ct = entry.bounds.y * scale
    val cr = (entry.bounds.x + entry.bounds.width) * scale
    val cb = (entry.bounds.y + entry.bounds.height) * scale
    val left = rect.left - 1f
    val top = rect.top - 1f
    val right = rect.right + 1f
    val bottom = rect.bottom + 1f
    if (left < cl || top < ct || right > cr || bottom > cb) return false
    // With no corners or all-zero radii the clip is a plain rectangle, so the
    // bounds test is enough.
    val corner = entry.corners ?: return true
    val shape = corner.clampToSize(entry.bounds)
    if (shape.isZero) return true
    // A positive radius is scaled and padded by one pixel, so radius 4 at scale 2 gives a square
    // of side 9; otherwise it is 0, which isCornerClear always accepts.
    val tl = if (shape.topLeft > 0f) shape.topLeft * scale + 1f else 0f
    val tr = if (shape.topRight > 0f) shape.topRight * scale + 1f else 0f
    val br = if (shape.bottomRight > 0f) shape.bottomRight * scale + 1f else 0f
    val bl = if (shape.bottomLeft > 0f) shape.bottomLeft * scale + 1f else 0f
    // Each square is anchored inside its corner: top-left at (cl, ct), top-right at (cr - tr, ct),
    // bottom-right at (cr - br, cb - br), bottom-left at (cl, cb - bl).
    return isCornerClear(right, left, bottom, top, cl, ct, tl) &&
            isCornerClear(right, left, bottom, top, cr - tr, ct, tr) &&
            isCornerClear(right, left, bottom, top, cr - br, cb - br, br) &&
            isCornerClear(right, left, bottom, top, cl, cb - bl, bl)
}

/**
 * True if the corner square of side [radius] at ([x], [y]) is empty or does not overlap the
 * rect given by [left], [top], [right] and [bottom].
 */
private fun isCornerClear(
    right: Float, left: Float, bottom: Float, top: Float,
    x: Float, y: Float, radius: Float,
): Boolean =
    radius <= 0f || right <= x || left >= x + radius || bottom <= y || top >= y + radius
