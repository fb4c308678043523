/*
 * Counts a run of clicks that arrive close together in time and place. Between calls it keeps only
 * the previous click's time, its position and the count so far.
 */
package gg.telvavio.ui

import kotlin.math.abs

/**
 * Tracks consecutive clicks to derive a count, like OS double-click detection but
 * open-ended: [registerClick] increments the count while clicks stay within the
 * time and distance thresholds and resets to 1 when they don't. It returns the
 * count of the click just registered - 1 for a single click, 2 for a double-click,
 * 3 for a triple, and so on.
 */
class ClickCounter(
    /** Maximum gap between two consecutive clicks of one sequence, in milliseconds. */
    private val maxIntervalMs: Long = 500,
    /** Maximum distance between two consecutive clicks of one sequence, in pixels. */
    private val maxDistance: Float = 4f,
) {
    private var lastTime = 0L
    private var lastX = 0f
    private var lastY = 0f
    private var clickCount = 0

    /**
     * Register a click at ([x], [y]) with timestamp [time] and return the current
     * click count: 1 for a single click, 2 for a double-click, 3 for a triple-click,
     * and so on. The count increments for each consecutive click within the time and
     * distance thresholds and resets to 1 when they are exceeded.
     */
    fun registerClick(time: Long, x: Float, y: Float): Int {
        // clickCount is 0 only before the first call, so the first click always gives 1. A time
        // earlier than the last one falls outside 0..maxIntervalMs and restarts the run. Distance
        // is checked per axis, so a click 4 px right and 4 px down still counts.
        val isMultiClick = clickCount > 0 &&
            time - lastTime in 0..maxIntervalMs &&
            abs(x - lastX) <= maxDistance &&
            abs(y - lastY) <= maxDistance
        // Each gap is measured from the previous click, not the first one. With the defaults,
        // clicks at 0, 300 and 700 ms at one spot give 1, 2, 3.
        clickCount = if (isMultiClick) clickCount + 1 else 1
        lastTime = time
        lastX = x
        lastY = y
        return clickCount
    }
}
