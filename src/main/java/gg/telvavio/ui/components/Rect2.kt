/*
 * Models a float rectangle by origin and size, with derived right and bottom edges and overlap
 * helpers.
 */
package gg.telvavio.ui.components

import kotlin.math.max
import kotlin.math.min

data class Rect2(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float
) {
    val right: Float get() = x + width
    val bottom: Float get() = y + height

    /**
     * Overlap must exceed 1 on both axes. For example, x 0 width 10 against x 9 width 10 gives ix
     * 1, so the result is false.
     */
    fun intersects(other: Rect2): Boolean {
        val ix = min(right, other.right) - max(x, other.x)
        val iy = min(bottom, other.bottom) - max(y, other.y)
        return ix > 1f && iy > 1f
    }

    /**
     * When the rectangles do not overlap, the width and height clamp to 0, but left and top still
     * take the larger origin.
     */
    fun intersection(other: Rect2): Rect2 {
        val left = max(x, other.x)
        val top = max(y, other.y)
        val right = min(this.right, other.right)
        val bottom = min(this.bottom, other.bottom)
        return Rect2(left, top, (right - left).coerceAtLeast(0f), (bottom - top).coerceAtLeast(0f))
    }
}
