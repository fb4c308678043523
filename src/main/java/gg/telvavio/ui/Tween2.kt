/*
 * Holds an immutable tween. Each advance returns a copy whose from value moves toward to by the
 * elapsed time divided by the duration, and the tween is finished once from equals to.
 */
package gg.telvavio.ui

data class Tween2(val from: Float, val to: Float, val durationMillis: Long = 120, val easing: Easing = Easing.EaseOutQuad) {
    val isFinished: Boolean get() = from == to
    val currentValue: Float get() = easing.transform(from)

    // Steps `from` toward `to` by the elapsed share of the duration, without overshooting.
    fun advance(elapsedMillis: Long): Tween2 {
        if (isFinished) return this
        // The duration is floored at 1 to avoid dividing by zero; 60 ms of 120 moves from 0 to
        // 0.5.
        val progress = elapsedMillis.toFloat() / durationMillis.coerceAtLeast(1)
        val next = if (to > from) (from + progress).coerceAtMost(to) else (from - progress).coerceAtLeast(to)
        return copy(from = next)
    }
}
