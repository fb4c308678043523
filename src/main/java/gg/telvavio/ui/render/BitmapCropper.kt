/*
 * Cuts a frame out of a bitmap, filters its pixels with the fill and rebuilds a bitmap. Returns
 * null if the frame is empty, exceeds 4,000,000 pixels or extends past the source edges.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Frame
import gg.telvavio.ui.PixelProcessor
import gg.telvavio.ui.theme.Brush as Fill

object BitmapCropper {
    fun cropImage(p0: androidx.compose.ui.graphics.ImageBitmap, p1: Frame, p2: Fill): androidx.compose.ui.graphics.ImageBitmap? = cropRegion(p0, p1, p2)

    private fun cropRegion(p0: androidx.compose.ui.graphics.ImageBitmap, p1: Frame, p2: Fill): androidx.compose.ui.graphics.ImageBitmap? {
        val w = p1.width; val h = p1.height
        // Multiplying as Long keeps the product from overflowing Int for large frames.
        if (w <= 0 || h <= 0 || w.toLong() * h > 4_000_000L) return null
        if (p1.x < 0 || p1.y < 0 || p1.x + w > p0.width || p1.y + h > p0.height) return null
        val pixels = IntArray(w * h)
        p0.readPixels(pixels, p1.x, p1.y, w, h)
        return PixelImageBuilder.toImageBitmap(PixelProcessor.colorize(pixels, w, h, p2), w, h)
    }
}
