/*
 * Turns an image layer's frame into a repeating shader brush and caches the pair. The key combines
 * the bitmap, the frame origin and the frame size. Access-ordered iteration makes the first key
 * the least recently used.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Keeps a cropped bitmap and a repeating brush for each source bitmap and frame, evicting
 * the least recently used entry once more than 64 are held.
 */
internal object BrushCache {
    /**
     * The capacity of 16 only sizes the map; the limit of 64 is enforced in brushFor.
     */
    private val brushCache = LinkedHashMap<Any, Pair<ImageBitmap, ShaderBrush>>(16, 0.75f, true)

    fun brushFor(layer: ImageLayer): Pair<ImageBitmap, ShaderBrush>? {
        val style = layer.style
        val key = Triple(layer.bitmap, style.x to style.y, style.width to style.height)
        // Lookup runs before validation, but invalid frames are never stored, so they fall through
        // to return null.
        brushCache[key]?.let { return it }
        if (style.width <= 0 || style.height <= 0) return null
        // A frame covering the whole bitmap reuses it as is; otherwise the frame is copied into a
        // bitmap of its own size, so the shader repeats only that region.
        val image = if (style.x == 0 && style.y == 0 &&
            style.width == layer.bitmap.width && style.height == layer.bitmap.height
        ) layer.bitmap else {
            ImageBitmap(style.width, style.height).also { cropped ->
                Canvas(cropped).drawImageRect(
                    image = layer.bitmap,
                    srcOffset = IntOffset(style.x, style.y),
                    srcSize = IntSize(style.width, style.height),
                    dstOffset = IntOffset.Zero,
                    dstSize = IntSize(style.width, style.height),
                    paint = Paint(),
                )
            }
        }
        // Insertion comes before the size check, so the map briefly holds 65 entries and then
        // drops the eldest.
        return (image to ShaderBrush(ImageShader(image, TileMode.Repeated, TileMode.Repeated))).also {
            brushCache[key] = it
            if (brushCache.size > 64) brushCache.remove(brushCache.keys.first())
        }
    }
}
