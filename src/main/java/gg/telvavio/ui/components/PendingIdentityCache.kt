/*
 * Remembers which ids were drawn as pending, keeping the 512 most recently added. Updates are
 * lock-free: each change swaps in a new immutable snapshot with compare-and-set.
 */
package gg.telvavio.ui.components

import java.util.concurrent.atomic.AtomicReference

internal object PendingIdentityCache {
    private class Snapshot(
        val names: Set<String>,
        val ordered: List<String>,
    )

    private val recent =
        AtomicReference(
            Snapshot(
                emptySet(),
                emptyList(),
            ),
        )

    fun remember(id: String) {
        while (true) {
            val snapshot = recent.get()
            if (id in snapshot.names) return
            // Dropping the oldest ids beyond 512 and rebuilding the set from the list keeps both
            // views in agreement.
            val ordered = (snapshot.ordered + id).takeLast(512)
            // A failed swap means another thread changed the snapshot, so the loop retries from
            // fresh state.
            if (recent.compareAndSet(snapshot, Snapshot(ordered.toHashSet(), ordered))) return
        }
    }

    fun isRecent(id: String): Boolean = id in recent.get().names
}
