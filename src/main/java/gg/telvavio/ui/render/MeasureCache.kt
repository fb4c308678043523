/*
 * Memoizes three per-brush results: a float, and two snappers whose snap is applied to the
 * caller's vertical offset on every call, whether it hits or misses. A brush with a non-zero
 * offset is first replaced by a key from ElementStyles.toStableKey, which is remembered per
 * instance in an identity map. Each map is bounded by clearing it entirely once it reaches 4096
 * entries, instead of evicting single items.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element
import java.util.IdentityHashMap

class MeasureCache {
    private val floatCache = HashMap<Element.Brush2, Float>()
    private val primaryCache = HashMap<Element.Brush2, PixelSnapper?>()
    private val secondaryCache = HashMap<Element.Brush2, PixelSnapper?>()
    private val identityCache = IdentityHashMap<Element.Brush2, Element.Brush2>()

    fun measureFloat(key: Element.Brush2, compute: () -> Float): Float {
        return trimCache(floatCache).getOrPut(normalizeKey(key), compute)
    }

    fun dimensionFor(key: Element.Brush2, compute: () -> PixelSnapper?): Float? {
        // Only the snapper is cached. snap runs fresh with this key's own offset.y, so two brushes
        // that map to one cached snapper can still get different values.
        return getOrCompute(primaryCache, normalizeKey(key), compute)?.snap(key.offset.y)
    }

    fun alignmentFor(key: Element.Brush2, compute: () -> PixelSnapper?): Float? {
        return getOrCompute(secondaryCache, normalizeKey(key), compute)?.snap(key.offset.y)
    }

    // Keys with a non-zero offset are mapped, by identity, to a canonical instance.
    private fun normalizeKey(key: Element.Brush2): Element.Brush2 {
        if (key.offset.x == 0f && key.offset.y == 0f) return key
        return identityCache.getOrPut(key) {
            // Clearing inside the factory drops every earlier mapping before the new one is
            // stored, so the map never holds more than 4096 entries.
            if (identityCache.size >= 4096) identityCache.clear()
            ElementStyles.toStableKey(key)
        }
    }

    // Cached null results count as present and are not recomputed.
    private fun <V> getOrCompute(
        cache: HashMap<Element.Brush2, V>,
        key: Element.Brush2,
        compute: () -> V,
    ): V {
        trimCache(cache)
        if (cache.containsKey(key)) {
            @Suppress("UNCHECKED_CAST")
            return cache[key] as V
        }
        val value = compute()
        cache[key] = value
        return value
    }

    private fun <V> trimCache(cache: HashMap<Element.Brush2, V>): HashMap<Element.Brush2, V> {
        // The check runs before the lookup. At 4096 entries even a key that is present is dropped,
        // so it gets recomputed.
        if (cache.size >= 4096) cache.clear()
        return cache
    }
}
