/*
 * Moves a scalar toward a target with exponential easing that does not depend on frame rate, and
 * supplies a clamped frame interval for it.
 */
package gg.telvavio.ui.render

import kotlin.math.abs
import kotlin.math.pow

object SpringStep {
    // Exponential approach: the remaining gap halves every `halfLife` ms. Each step is capped to
    // `maxSpeed` px per second of elapsed time and snaps to `target` when within `threshold`.
    fun advance(
        current: Float,
        target: Float,
        deltaNs: Long,
        halfLife: Float = 8f,
        maxSpeed: Float = 1800f,
        threshold: Float = 1f,
    ): Float {
        val remaining = target - current
        when {
            abs(remaining) <= threshold || halfLife <= 0f -> return target
            deltaNs <= 0L -> return current
        }

        val localDelta = deltaNs.toFloat() / 1_000_000f
        // With the default halfLife of 8 and a 16 ms frame, closeFraction is 1 - 2^-2 = 0.75.
        val closeFraction = 1f - 2f.pow(-(localDelta / halfLife))
        val stepLimit = maxSpeed * (deltaNs.toFloat() / 1_000_000_000f)
        val step = (remaining * closeFraction).coerceIn(-stepLimit, stepLimit)
        val moved = current + step
        if (abs(target - moved) <= threshold) {
            return target
        }
        return moved
    }

    fun frameDelta(previousNs: Long, nowNs: Long): Long {
        val delta = nowNs - previousNs
        // The first frame or a clock that did not advance yields about 16.7 ms, and longer gaps
        // are capped at 48 ms so a stall cannot cause one large jump.
        return if (previousNs == 0L || delta <= 0L) 16_666_667L else delta.coerceAtMost(48_000_000L)
    }
}
