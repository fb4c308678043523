/*
 * Renders a scaled region of one source bitmap into a new Compose ImageBitmap with Skia. The
 * source is converted to a Skia bitmap once at construction. renderSnapshot lazily builds a Skia
 * image from it and draws the source rectangle into a fresh raster surface of the destination
 * size. It uses linear filtering with mipmaps and returns a snapshot of that surface. Both methods
 * synchronize on the instance, and once close has run renderSnapshot always returns null.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.FilterMipmap
import org.jetbrains.skia.FilterMode
import org.jetbrains.skia.Image
import org.jetbrains.skia.MipmapMode
import org.jetbrains.skia.Rect
import org.jetbrains.skia.Surface

class SkiaSnapshot(bitmap: androidx.compose.ui.graphics.ImageBitmap) {
    val width: Int = bitmap.width
    val height: Int = bitmap.height
    private val skiaBitmap: Bitmap = bitmap.asSkiaBitmap()
    private var image: org.jetbrains.skia.Image? = null
    private var closed = false

    @Synchronized
    fun renderSnapshot(offset: IntOffset, srcSize: IntSize, dstSize: IntSize): ImageBitmap? {
        if (closed) return null
        // For an immutable source, this image stays cached across calls until close.
        var img = image; if (img == null) { img = Image.makeFromBitmap(skiaBitmap); image = img }
        Surface.makeRasterN32Premul(dstSize.width, dstSize.height).use { c ->
            val ca = c.canvas
            val src = Rect.makeXYWH(offset.x.toFloat(), offset.y.toFloat(), srcSize.width.toFloat(), srcSize.height.toFloat())
            ca.drawImageRect(img, src, Rect.makeWH(dstSize.width.toFloat(), dstSize.height.toFloat()), FilterMipmap(FilterMode.LINEAR, MipmapMode.LINEAR), null, false)
            val b = c.makeImageSnapshot().use { it.toComposeImageBitmap() }
            // A mutable source bitmap may change, so its image is not kept between calls
            if (!skiaBitmap.isImmutable) { img.close(); image = null }
            return b
        }
    }

    @Synchronized
    fun close() { closed = true; image?.close(); image = null }
}
