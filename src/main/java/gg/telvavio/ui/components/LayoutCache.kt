/*
 * Keeps text layout groups keyed by LayoutCacheKey in an atomically replaced map. get reads the
 * current snapshot, while store copies it in insertion order and keeps only the newest 255 entries
 * before adding the new one.
 */
package gg.telvavio.ui.components

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference

internal object LayoutCache {
    private val cache = AtomicReference<Map<LayoutCacheKey, BubbleGroup>>(emptyMap())

    fun get(key: LayoutCacheKey): BubbleGroup? = cache.get()[key]

    fun store(key: LayoutCacheKey, group: BubbleGroup) {
        val snapshot = cache.get()
        val next = LinkedHashMap<LayoutCacheKey, BubbleGroup>(snapshot.size + 1)
        // Drops the oldest entries so that at most 256 remain after the insert.
        for ((entryKey, entryValue) in snapshot.entries.drop((snapshot.size + 1 - 256).coerceAtLeast(0))) {
            next[entryKey] = entryValue
        }
        // A key that is already kept is overwritten in place and keeps its older position in the
        // order.
        next[key] = group
        cache.set(next)
    }
}
