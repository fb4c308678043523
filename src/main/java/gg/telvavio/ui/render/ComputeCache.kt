/*
 * Memoises values by key, computing only on a miss and letting the LRU map discard entries beyond
 * 4096.
 */
package gg.telvavio.ui.render

/**
 * Memoises computed values by key in a bounded, access-ordered map.
 */
class ComputeCache {
    private val cache = LruMap()
    fun <T : Any> getOrCompute(key: Any, compute: () -> T): T {
        // Each key must map to one result type: the cast is unchecked, so reusing a key for
        // another type fails where the caller uses the value.
        cache[key]?.let { @Suppress("UNCHECKED_CAST") return it as T }
        val computed = compute()
        cache[key] = computed
        return computed
    }
}

/**
 * Access-ordered map that drops its least recently used entry once it holds more than 4096 entries.
 */
private class LruMap : java.util.LinkedHashMap<Any, Any?>(64, 0.75f, true) {

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any, Any?>): Boolean = size > 4096

}
