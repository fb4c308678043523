/*
 * Narrows the canvas rectangle by each input rectangle in turn to find their common area, stopping
 * early once it becomes empty.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds
import gg.telvavio.ui.Size2
import kotlin.math.max
import kotlin.math.min

/**
 * Intersection of the `bounds` rectangles, clamped to [canvasSize]. Returns null when the result is empty or zero-area. An empty
 * input yields the canvas area, if that is not empty.
 */
fun intersectRects(bounds: List<Bounds>, canvasSize: Size2): Bounds? {
    var left = 0f
    var top = 0f
    var right = canvasSize.width
    var bottom = canvasSize.height

    for (rect in bounds) {
        left = max(left, rect.left)
        top = max(top, rect.top)
        // Example: canvas 100x100 with (10,10,50,50) and (40,0,100,30) gives left 40, top 10,
        // right 60, bottom 30, so Bounds(40,10,20,20).
        right = min(right, rect.left + rect.width)
        bottom = min(bottom, rect.top + rect.height)

        if (right <= left || bottom <= top) {
            return null
        }
    }

    // This final check covers an empty list with a zero-size canvas.
    return if (right > left && bottom > top) Bounds(left, top, right - left, bottom - top) else null
}
