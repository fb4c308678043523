/*
 * Draws blurred paths with paints taken from BlurPaintCache, and blurs whole bitmaps through an
 * offscreen Skia surface; release empties the paint cache.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.asSkiaPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.FilterTileMode
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageFilter
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect
import org.jetbrains.skia.SamplingMode
import org.jetbrains.skia.Surface

fun drawBlurredPath(
    scope: DrawScope,
    path: Path,
    color: Color,
    blurRadius: Float,
) {
    if (color.alpha <= 0f) return
    val paint = BlurPaintCache.get(blurRadius).apply {
        this.color = color.toArgb()
    }
    scope.drawContext.canvas.nativeCanvas.drawPath(path.asSkiaPath(), paint)
}

fun release() {
    BlurPaintCache.clearPaints()
}

// Blurs a downscaled copy of the bitmap; the sigma is reduced by the same factor.
fun blurBitmap(bitmap: ImageBitmap, radius: Float, scale: Int): ImageBitmap {
    val downsampleFactor = scale.coerceAtLeast(1)
    // Integer division floors, and the clamp keeps at least 1 pixel, so a 100x30 bitmap at scale 4
    // becomes 25x7.
    val targetWidth = (bitmap.width / downsampleFactor).coerceAtLeast(1)
    val targetHeight = (bitmap.height / downsampleFactor).coerceAtLeast(1)
    val source = Image.makeFromBitmap(bitmap.asSkiaBitmap())
    val buffer = Surface.makeRasterN32Premul(targetWidth, targetHeight)
    // Sigma is half the radius divided by the downsample factor, kept above zero; radius 20 at
    // scale 4 gives 2.5.
    val sigma = (radius / 2f / downsampleFactor).coerceAtLeast(0.01f)
    Paint().use { paint ->
        paint.imageFilter = ImageFilter.makeBlur(sigma, sigma, FilterTileMode.CLAMP)
        // Drawing the full source rectangle into the smaller target downscales and blurs in one
        // pass with linear sampling.
        buffer.canvas.drawImageRect(
            source,
            Rect.makeWH(bitmap.width.toFloat(), bitmap.height.toFloat()),
            Rect.makeWH(targetWidth.toFloat(), targetHeight.toFloat()),
            SamplingMode.LINEAR,
            paint,
            true,
        )
    }
    // The snapshot outlives the surface, which is closed together with the source image straight
    // after.
    val snapshot = buffer.makeImageSnapshot()
    buffer.close()
    source.close()
    return snapshot.toComposeImageBitmap()
}
