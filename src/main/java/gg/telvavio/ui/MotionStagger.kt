/*
 * Holds a stagger step and the cap on its delay, and rejects negative values at construction.
 */
package gg.telvavio.ui

public data class MotionStagger(
    val step: Long = 24L,
    /** The maximum delay, which bounds the total duration. */
    val maxDelay: Long = 120L,
) {
    init {
        // Zero is accepted for both fields.
        require(step >= 0) { "Motion stagger step must be non-negative." }
        require(maxDelay >= 0) { "Motion stagger max delay must be non-negative." }
    }
}
