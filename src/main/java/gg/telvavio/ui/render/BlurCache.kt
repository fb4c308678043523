/*
 * Memoizes blurBitmap results by source image, region and rounded radius. The map uses access
 * order, so every hit moves its entry to the end and the first key is always the least recently
 * used.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.Frame
import kotlin.math.roundToInt

/**
 * Caches blurred bitmap regions, evicting the least recently used entry once [MAX_SIZE]
 * entries are held.
 */
object BlurCache {
    const val MAX_SIZE = 8

    private data class CacheKey(val image: ImageBitmap, val region: Frame, val radius: Int)

    private val cache = LinkedHashMap<CacheKey, ImageBitmap>(MAX_SIZE, 0.75f, true)

    fun getBlurred(
        image: ImageBitmap,
        region: Frame,
        radius: Float
    ): ImageBitmap? {
        /**
         * Rounding and clamping to 1..96 makes 0.3 and 1.4 share the radius-1 key.
         */
        val blurRadius = radius
            .roundToInt()
            .coerceAtLeast(1)
            .coerceAtMost(96)
        /**
         * Empty regions give null and are never cached.
         */
        if (region.width <= 0 || region.height <= 0) return null

        val key = CacheKey(image, region, blurRadius)
        cache[key]?.let { return it }

        /**
         * A failed blur returns null without caching, so a later call with the same key tries
         * again.
         */
        val blurred = blurBitmap(
            bitmap = image,
            x = region.x,
            y = region.y,
            width = region.width,
            height = region.height,
            radius = blurRadius.toFloat(),
            scale = sampleScale(blurRadius)
        ) ?: return null

        /**
         * Evicting before inserting keeps the map at no more than MAX_SIZE entries.
         */
        if (cache.size >= MAX_SIZE) {
            cache.remove(cache.keys.first())
        }
        cache[key] = blurred
        return blurred
    }

    /** Down-sample scale for blur radius — crisp for small blurs, fast for large ones. */
    fun sampleScale(radius: Int): Int = when {
        radius >= 32 -> 4
        radius >= 12 -> 2
        else -> 1
    }

    fun clearCache() = cache.clear()
}
