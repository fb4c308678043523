/*
 * Aligns rectangles to whole pixels.
 */
package gg.telvavio.ui

import kotlin.math.roundToInt

object PixelSnapper {
    /**
     * Rounds the edges rather than the size, e.g. x 0.4 and width 1.2 give x 0 and width 2.
     */
    fun snap(rect: Rect): Rect {
        val x = rect.x.roundToInt().toFloat()
        val y = rect.y.roundToInt().toFloat()
        val right = (rect.x + rect.width).roundToInt().toFloat()
        val bottom = (rect.y + rect.height).roundToInt().toFloat()
        return Rect(x, y, (right - x).coerceAtLeast(0f), (bottom - y).coerceAtLeast(0f))
    }
}
