/*
 * Writers replace the map with a new one instead of changing it in place, so a read of the
 * volatile field sees a whole map; record feeds sizes in and ratioOf reads them back.
 */
package gg.telvavio.ui.components

/**
 * Remembers image pixel sizes by key, so a card can reserve the image's height straight from the
 * cache. Holds at most 256 entries; when full it starts over with an empty map.
 */
object AspectRatioCache {
    @Volatile
    private var cache: Map<String, Pair<Int, Int>> = emptyMap()

    /**
     * Records an image's dimensions; true when this changes the stored value.
     */
    fun record(key: String, width: Int, height: Int): Boolean {
        // Rejects zero or negative sizes, so no stored size has a zero dimension.
        if (width <= 0 || height <= 0) return false
        if (cache[key] == width to height) return false
        val base = if (cache.size >= 256) emptyMap() else cache
        cache = base + (key to (width to height))
        return true
    }

    /** Aspect ratio from the stored size for [key], or 0f when none is stored. */
    fun ratioOf(key: String): Float =
        cache[key]?.let { (width, height) -> ImageScaleKt.aspectRatio(width, height) } ?: 0f
}
