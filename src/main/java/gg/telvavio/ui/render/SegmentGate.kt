/*
 * Filters incoming Segments by timing: each stamp is compared with a monotonic clock. A segment is
 * taken only when its lag exceeds the window and it passes isSimilar within the tolerance,
 * compared with the pending segment or, if allowed, the fallback. Accepted segments merge into one
 * pending segment, which consume or poll hands out once and then clears.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.TimingUtils.isSimilar
import gg.telvavio.ui.render.TimingUtils.merge

class SegmentGate(
    private val windowMillis: Long = 64L,
    private val tolerance: Float = 4f,
    private val clock: () -> Long = ::monotonicMillis,
) {
    private var pending: Segment? = null
    private var fallback: Segment? = null
    private var allowFallback = false
    private var lastStamp: Long? = null
    private var lastClock = 0L

    fun update(stamp: Long) {
        advance(stamp)
    }

    fun accept(segment: Segment): Boolean {
        val delta = advance(segment.timestamp)
        // A lag of at most windowMillis rejects the segment, including the 0 returned after a
        // baseline reset.
        if (delta <= windowMillis) return false

        val base = pending ?: if (allowFallback) fallback else null
        if (base == null) return false
        if (!isSimilar(base, segment, tolerance)) return false

        pending = pending?.let { merge(it, segment) } ?: segment
        return true
    }

    fun consume(): Segment? = pending.also { pending = null }

    /** What a point resolves to among a tree's segments: [None], or the segment [Hit]. */
    sealed interface Target {
        /** No segment holds the point. */
        object None : Target

        /** The point lies in [segment]. */
        data class Hit(val segment: Segment) : Target
    }

    fun setFallback(segment: Segment, allow: Boolean) {
        fallback = segment
        allowFallback = allow
    }

    fun poll(): Segment? = consume()

    // Lag of the stamp behind the clock beyond the tracked baseline; out-of-range values reset the baseline.
    fun advance(stamp: Long): Long {
        val now = clock()
        val raw = now - stamp
        val prev = lastStamp
        val expected = prev?.let { it + (now - lastClock) / 100L }
        if (expected != null && raw >= expected && raw - expected <= 5000L) {
            return raw - expected
        }
        lastStamp = raw
        lastClock = now
        return 0L
    }
}

private fun monotonicMillis(): Long = (System.nanoTime() - TimingUtils.getStartMark()) / 1_000_000L
