/*
 * Remembers when each key was last passed in, so that a call can report which keys reappeared
 * within windowMillis of their previous sighting.
 */
package gg.telvavio.ui.render

internal class KeyRecency(
    private val windowMillis: Long = 160L,
) {
    private val lastSeenTimes = mutableMapOf<String, Long>()

    // Returns the keys last seen at most windowMillis ago, then marks all given keys as seen at now.
    fun filterRecent(keys: Set<String>, now: Long): Set<String> {
        val recent = mutableSetOf<String>()
        for (key in keys) {
            val last = lastSeenTimes[key]
            // If now is earlier than the stored time, the gap is negative and the key does not
            // count as recent.
            if (last != null && now - last in 0..windowMillis) {
                recent.add(key)
            }
        }
        for (key in keys) {
            lastSeenTimes[key] = now
        }
        return recent
    }
}
