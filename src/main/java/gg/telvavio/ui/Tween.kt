/*
 * Caps a value at maxValue, then moves it back toward the raw value by clamped progress: max 10,
 * value 15, progress 0.5 gives 12.5.
 */
package gg.telvavio.ui

data class Tween(
    val maxValue: Float,
    val durationMillis: Long,
    val easing: Easing
) {
    fun interpolate(value: Float, progress: Float): Float {
        val clamped = maxValue.coerceAtMost(value)
        return clamped + (value - clamped) * progress.coerceIn(0f, 1f)
    }
}
