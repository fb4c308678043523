/*
 * Immutable progress count with a derived, clamped completion fraction.
 */
package gg.telvavio.ui

data class ProgressRecord(
    val key: String,
    val label: String,
    val status: String,
    val total: Long,
    val done: Long = 0
) {
    /**
     * A non-positive total counts as complete; 30 done of 120 gives 0.25.
     */
    val progress: Float get() = if (total <= 0) 1f else (done.toFloat() / total).coerceIn(0f, 1f)
    val isComplete: Boolean get() = progress >= 1f

    /**
     * done is floored at zero but not capped at total.
     */
    fun advance(advance: Long): ProgressRecord = copy(done = (done + advance).coerceAtLeast(0))
}
