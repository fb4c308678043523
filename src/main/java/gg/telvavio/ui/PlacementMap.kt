/*
 * Keeps one placement per overlay id. setPlacement overwrites any earlier value, and retainKeys
 * drops the entries for ids missing from the given set.
 */
package gg.telvavio.ui

/** Remembers the [Placement] of each overlay, keyed by node id. */
class PlacementMap() {
    private val placements = mutableMapOf<String, Placement>()

    fun placementOf(id: String): Placement? = placements[id]

    fun setPlacement(id: String, placement: Placement) {
        placements[id] = placement
    }

    // Forget placements whose ids are not in keys.
    fun retainKeys(keys: Set<String>) {
        placements.keys.retainAll(keys)
    }
}
