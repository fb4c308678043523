/*
 * Places rectangles on a device pixel grid, where scale converts layout units to device pixels; an
 * invalid scale falls back to 1.
 */
package gg.telvavio.ui

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

// Fits a unitWidth:unitHeight box centred into the host rect at a whole (or reciprocal whole)
// device scale and snaps its origin to the device pixel grid. Returns null for units outside
// 1..128 or a host without a positive finite fit.
fun fitAspect(host: Rect, unitWidth: Int, unitHeight: Int, scale: Float): Rect? {
    if (unitWidth !in 1..128 || unitHeight !in 1..128) return null
    val scale = scale.takeIf { it.isFinite() && it > 0f } ?: 1f
    val exact = minOf(host.width * scale / unitWidth, host.height * scale / unitHeight)
    if (!exact.isFinite() || exact <= 0f) return null
    // The small tolerance keeps a value such as 1.9999 from dropping to 1.
    val snapped = floor(exact + 0.001f)
    // Below 1, the scale becomes a whole fraction, e.g. exact 0.4 gives 1/ceil(2.5) = 1/3.
    val candidate = if (snapped >= 1f) snapped
        else 1f / ceil(1f / exact)
    // Dividing by scale returns layout units. For example, a 100x50 host at 16:9 and scale 2 gives
    // exact 11.11, snapped to 11, for an 88x49.5 frame.
    val frameWidth = unitWidth * candidate / scale
    val frameHeight = unitHeight * candidate / scale
    return Rect(
        x = snapToScale(scale, host.x + (host.width - frameWidth) / 2f),
        y = snapToScale(scale, host.y + (host.height - frameHeight) / 2f),
        width = frameWidth,
        height = frameHeight,
    )
}

// Snaps every value of the rect to the device pixel grid for the given scale.
fun scaleRect(rect: Rect, scale: Float): Rect {
    val safeScale = scale.takeIf { it.isFinite() && it > 0f } ?: 1f
    return Rect(
        snapInset(safeScale, rect.x), snapInset(safeScale, rect.y),
        snapInset(safeScale, rect.width), snapInset(safeScale, rect.height),
    )
}

/**
 * Converts to device pixels, rounds to the nearest whole pixel and converts back, e.g. 10.3 at
 * scale 2 becomes 20.6, then 21, then 10.5.
 */
internal fun snapToScale(scale: Float, value: Float): Float =
    (value * scale).roundToInt() / scale
private fun snapInset(scale: Float, value: Float): Float =
    (value * scale).roundToInt() / scale
