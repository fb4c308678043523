/*
 * Bundles a duration, a delay and an easing curve; the constructor rejects a negative duration or
 * delay but allows zero.
 */
package gg.telvavio.ui

/** Timing and easing for an animated transition. */
public data class MotionTiming(
    val duration: Long = 260L,
    val delay: Long = 0L,
    val easing: Easing = Easing.EaseOutCubic,
) {
    init {
        require(duration >= 0) { "Motion duration must be non-negative." }
        require(delay >= 0) { "Motion delay must be non-negative." }
    }
}
