/*
 * Maps a progress value through a fixed set of easing curves. The input is clamped first, so every
 * curve works on `0f..1f`.
 */
package gg.telvavio.ui

import kotlin.math.pow

/** Easing curves applied to a progress value in `0f..1f`. */
public enum class Easing {
    Linear,
    EaseInQuad,
    EaseOutQuad,
    EaseInCubic,
    EaseOutCubic,
    EaseInOutCubic,
    /** A gentle overshoot that settles on `1f`. */
    EaseOutBack,
    /** Holds the start until the end, then jumps (a blink). */
    Step;

    /** Transforms a raw progress [t] (clamped to `0f..1f`) with this curve. */
    public fun transform(t: Float): Float {
        // Clamping means `1.4f` behaves as `1f` and `-0.2f` as `0f`, so callers may pass unclamped
        // elapsed ratios.
        val x = t.coerceIn(0f, 1f)
        return when (this) {
            Linear -> x
            EaseInQuad -> x * x
            EaseOutQuad -> 1f - (1f - x) * (1f - x)
            EaseInCubic -> x * x * x
            EaseOutCubic -> 1f - (1f - x).pow(3)
            // At x = 0.25 the first branch gives 4 * 0.015625 = 0.0625; at x = 0.5 both branches
            // give 0.5, so the two halves meet.
            EaseInOutCubic ->
                if (x < 0.5f) 4f * x * x * x else 1f - (-2f * x + 2f).pow(3) / 2f
            Step -> if (x < 1f) 0f else 1f
            EaseOutBack -> {
                val c1 = 1.70158f
                // At x = 0 this is 1 - 2.70158 + 1.70158 = 0, and at x = 1 it is 1; in between,
                // the squared term lifts values above 1 before they settle back.
                1f + (c1 + 1f) * (x - 1f).pow(3) + c1 * (x - 1f).pow(2)
            }
        }
    }
}
