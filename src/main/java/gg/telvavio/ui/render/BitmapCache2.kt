/*
 * Memoises crops of plain image layers. Layers that are animated, tinted, have items or have
 * bounds are returned unchanged. Otherwise a hit needs the same bitmap instance, an equal style
 * frame and an equal fill. A miss is cropped through BitmapCropper and stored, and the list is
 * locked for both reads and writes. clear empties it when the theme changes.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import gg.telvavio.ui.Frame
import gg.telvavio.ui.theme.Brush as Fill

object BitmapCache2 {
    private val cache = ArrayList<CacheEntry>(24)

    fun resolveBitmap(p0: ImageLayer, p1: Fill): ImageLayer {
        if (p0.animated || p0.tinted || p0.items.isNotEmpty() || p0.bounds != null) return p0
        synchronized(cache) {
            for (i in cache.indices) {
                val e = cache[i]
                if (e.bitmap === p0.bitmap && e.bounds == p0.style && e.key == p1) return e.result
            }
        }
        // A failed crop returns the input layer and caches nothing.
        val bmp = BitmapCropper.cropImage(p0.bitmap, p0.style, p1) ?: return p0
        // The bitmap is already cut to the frame, so the new style covers the whole cropped image
        // from the origin.
        val layer = p0.copy(bitmap = bmp, style = Frame(0, 0, bmp.width, bmp.height))
        // Oldest entry is evicted once the cache holds 24 layers
        synchronized(cache) { if (cache.size >= 24) cache.removeAt(0); cache.add(CacheEntry(p0.bitmap, p0.style, p1, layer)) }
        return layer
    }

    /** Drops every memoised crop; applyTheme calls it when the theme changes. */
    fun clear() {
        synchronized(cache) { cache.clear() }
    }

    private class CacheEntry(val bitmap: ImageBitmap, val bounds: Frame, val key: Fill, val result: ImageLayer)
}
