/*
 * Keeps a scale factor in a holder that reads as 1 when unset. withScale sets a clamped scale for
 * the block and restores the previous value in finally, even when the block throws, so nested
 * calls unwind in order.
 */
package gg.telvavio.ui

object ScaleContext2 {
    private val scaleStack = ThreadLocalHolder<Float>()

    val currentScale: Float
        get() = scaleStack.get() ?: 1f

    fun <T> withScale(scale: Float, block: () -> T): T {
        val previous = scaleStack.get()
        // Finite values are clamped to 0.5..1, so 2f gives 1f and 0.25f gives 0.5f; NaN and
        // infinities give 1f.
        val clamped = if (scale.isFinite()) scale.coerceIn(0.5f, 1f) else 1f
        scaleStack.set(clamped)
        return try {
            block()
        } finally {
            scaleStack.set(previous)
        }
    }
}
