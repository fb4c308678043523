/*
 * Snaps a timestamp down to the start of its cycle using only integer arithmetic. The remaining
 * time is alignToCycle plus 3000 minus the timestamp, so it lies in (0, 3000] and is a full 3000
 * on a boundary.
 */
package gg.telvavio.ui

/**
 * Aligns timestamps to a 3000-unit cycle whose boundaries fall at 1500 (mod 3000).
 * Integer-only.
 */
object CycleAligner {
    /**
     * At 5000 the offset is 3500 and the remainder 500, so the result is 4500. At 1000 the
     * remainder is -500 and the adjust is 3000, so the result is -1500.
     */
    fun alignToCycle(timestamp: Long): Long {
        val offset = timestamp - 1500L
        val period = 3000L
        val remainder = offset % period  // negative when offset is negative
        // floor modulo: shifts a negative remainder into [0, period)
        val adjust = period and (((remainder xor period) and (remainder or -remainder)) shr 63)
        return timestamp - (remainder + adjust)
    }

    /** Time remaining until the end of the current cycle. */
    fun timeUntilCycleEnd(timestamp: Long): Long = alignToCycle(timestamp) + 3000L - timestamp
}
