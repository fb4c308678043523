/*
 * Memoizes computed state maps per element key and direction, storing each result with the layer
 * count it was built for. getOrCompute compares that count with the incoming rule and recomputes
 * when the two differ. invalidate drops both entries for one key, and retainKeys removes entries
 * whose base key is no longer live.
 */
package gg.telvavio.ui

/**
 * A small per-element cache of computed maps, keyed by element key and direction.
 *
 * An entry is reused as long as the request's layer count is unchanged.
 */
internal class MotionCache {
    /**
     * `size` records `request.layers.size` at compute time and is the only thing compared when
     * deciding whether to reuse an entry.
     */
    private class Entry(
        val size: Int,
        val values: Map<StateKey, Map<String, Int>>,
    )

    private val cache = mutableMapOf<String, Entry>()

    /** Number of cache misses observed (a cache miss means a full recompute). */
    private var misses: Int = 0

    /**
     * Returns the cached map for [key] when the layer structure is
     * unchanged, else runs [compute] and stores the result.
     */
    fun getOrCompute(
        key: String,
        output: Boolean,
        request: ThemeRule,
        compute: () -> Map<StateKey, Map<String, Int>>,
    ): Map<StateKey, Map<String, Int>> {
        // Input and output results are kept apart, so key "card" is stored under "card#in" and
        // "card#out".
        val direction = if (output) "#out" else "#in"
        val cacheKey = key + direction
        val entry = cache[cacheKey]
        // A hit needs an entry and an equal layer count; a rule that goes from 3 to 4 layers
        // forces compute and overwrites the stale entry.
        if (entry != null && entry.size == request.layers.size) {
            return entry.values
        }
        misses++
        val result = compute()
        cache[cacheKey] = Entry(request.layers.size, result)
        return result
    }

    /**
     * Evicts both the input and output entries for [key].
     */
    fun invalidate(key: String) {
        cache.remove(key + "#in")
        cache.remove(key + "#out")
    }

    /**
     * Retains only entries whose element base key is still live, so cache entries
     * for removed elements don't accumulate.
     */
    fun retainKeys(keepKeys: Set<String>) {
        // Dropping the text after the last '#' recovers the base key, so "card#out" survives when
        // keepKeys contains "card"; retainAll on the keys view removes the matching map entries.
        cache.keys.retainAll { full -> keepKeys.contains(full.substringBeforeLast('#')) }
    }
}
