/*
 * Stores color lists under several kinds of key: a pair of lists, a list plus a size, a single
 * color, a brush, or a list of color stops. Callers look a key up with a get method and store a
 * result with the matching put. Every get returns null on a miss except getSingleton, which builds
 * the one-element list and stores it itself.
 */
package gg.telvavio.ui

/**
 * Bounded caches of color lists.
 *
 * All access is synchronized on this object. A cache that already holds 2048 or more
 * entries is cleared before a new entry is stored.
 */
object ListCache {
    private val pairCache = HashMap<List<DawnColor>, HashMap<List<DawnColor>, List<DawnColor>>>()
    private val pairCacheAlt = HashMap<List<DawnColor>, HashMap<List<DawnColor>, List<DawnColor>>>()

    private val sizedCache = HashMap<List<DawnColor>, SizedArrays>()

    private val singleCache = HashMap<DawnColor, List<DawnColor>>()

    private val keyCache = HashMap<gg.telvavio.ui.theme.Brush, List<DawnColor>>()

    private val itemCache = HashMap<List<ColorStop>, List<DawnColor>>()

    /**
     * Holds parallel arrays of sizes and their lists for one key. count is how many slots are
     * filled, and the arrays start with room for 4.
     */
    private class SizedArrays {
        var sizes = FloatArray(4)
        var values: Array<List<DawnColor>?> = arrayOfNulls(4)
        var count = 0
    }

    fun getPair(outer: List<DawnColor>, inner: List<DawnColor>, alt: Boolean): List<DawnColor>? = synchronized(this) {
        if (alt) pairCacheAlt[outer]?.get(inner) else pairCache[outer]?.get(inner)
    }

    fun putPair(outer: List<DawnColor>, inner: List<DawnColor>, alt: Boolean, value: List<DawnColor>) {
        synchronized(this) {
            val cache = if (alt) pairCacheAlt else pairCache
            // The limit counts only outer keys, not the entries in the inner maps under them.
            if (cache.size >= 2048) cache.clear()
            val inner0 = cache[outer] ?: HashMap<List<DawnColor>, List<DawnColor>>(4).also { cache[outer] = it }
            inner0[inner] = value
        }
    }

    fun getBySize(items: List<DawnColor>, size: Float): List<DawnColor>? {
        return synchronized(this) {
            val sa = sizedCache[items] ?: return null
            var i = 0
            val c = sa.count
            while (i < c) {
                // Sizes must match exactly as floats, and the first matching slot wins, so a later
                // put with the same size is never returned.
                if (sa.sizes[i] == size) return sa.values[i]
                i++
            }
            null
        }
    }

    fun putBySize(items: List<DawnColor>, size: Float, value: List<DawnColor>) {
        synchronized(this) {
            if (sizedCache.size >= 2048) sizedCache.clear()
            val sa = sizedCache[items] ?: SizedArrays().also { sizedCache[items] = it }
            // Full arrays double in size, for example from 4 to 8 slots. New entries are appended
            // without checking whether that size is already stored.
            if (sa.count == sa.sizes.size) {
                sa.sizes = sa.sizes.copyOf(sa.count * 2)
                sa.values = sa.values.copyOf(sa.count * 2)
            }
            sa.sizes[sa.count] = size
            sa.values[sa.count] = value
            sa.count++
        }
    }

    fun getSingleton(color: DawnColor): List<DawnColor> = synchronized(this) {
        // Calls with an equal color return the same list instance until the cache is cleared.
        singleCache[color] ?: run {
            if (singleCache.size >= 2048) singleCache.clear()
            listOf(color).also { singleCache[color] = it }
        }
    }

    fun getByKey(key: gg.telvavio.ui.theme.Brush): List<DawnColor>? = synchronized(this) {
        keyCache[key]
    }

    fun putByKey(key: gg.telvavio.ui.theme.Brush, value: List<DawnColor>) {
        synchronized(this) {
            if (keyCache.size >= 2048) keyCache.clear()
            keyCache[key] = value
        }
    }

    fun getByItems(items: List<ColorStop>): List<DawnColor>? = synchronized(this) {
        itemCache[items]
    }

    fun putByItems(items: List<ColorStop>, value: List<DawnColor>) {
        synchronized(this) {
            if (itemCache.size >= 2048) itemCache.clear()
            itemCache[items] = value
        }
    }
}
