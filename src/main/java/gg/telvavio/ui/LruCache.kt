/*
 * Memoizes computed values per key under a fixed entry limit.
 */
package gg.telvavio.ui

/**
 * A size-bounded cache that evicts the least recently used entry on overflow.
 *
 * Access-ordered (`true` in the LinkedHashMap ctor): `get` refreshes recency, and
 * `removeEldestEntry` drops the least-recently-used key. Reads and writes are
 * synchronized; the value is computed outside the lock, so concurrent callers may
 * each compute it.
 */
internal class LruCache<K : Any, V : Any>(
    private val maxSize: Int,
) {
    private val cache =
        object : LinkedHashMap<K, V>(64, 0.75f, true) {
            // This runs after each put and removes one eldest entry. With maxSize 0 the new entry
            // is removed at once, so nothing is ever kept.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
        }

    fun getOrCompute(
        key: K,
        create: () -> V,
    ): V {
        // Reads take the lock too, because a get on an access-ordered map reorders it.
        synchronized(cache) { cache[key] }?.let { return it }
        val value = create()
        synchronized(cache) { cache[key] = value }
        return value
    }
}
