/*
 * Keeps a bounded, oldest-first list of style snapshot maps; push appends to it and rewindTo
 * removes from the front.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Style2

/**
 * Bounded history of [Style2] snapshot maps. Pushing a snapshot equal to the
 * latest one adds nothing, and the oldest entries are dropped beyond [capacity].
 */
class History(private val capacity: Int = 16) {

    private val history = mutableListOf<Map<String, Style2>>()

    fun push(map: Map<String, Style2>) {
        // Only the latest entry is compared, so repeating an older snapshot still appends it.
        if (history.lastOrNull() != map) history.add(map)
        // With capacity 16, a seventeenth distinct push drops the oldest entry.
        while (history.size > capacity) history.removeAt(0)
    }

    /**
     * Drops every entry up to and including the first one equal to [snapshot] and
     * returns whether [snapshot] equals [current]. When [snapshot] is not found the
     * history is cleared and true is returned.
     */
    fun rewindTo(snapshot: Map<String, Style2>, current: Map<String, Style2>): Boolean {
        val idx = history.indexOfFirst { it == snapshot }
        if (idx < 0) { history.clear(); return true }
        // A match at index 2 removes three entries, the match included.
        repeat(idx + 1) { history.removeAt(0) }
        return snapshot == current
    }
}
