/*
 * Makes a blurred, down-sampled copy of a bitmap region with Skia. The Compose bitmap is wrapped
 * as a Skia image and drawn through a blur filter into a raster surface. The result is snapshotted
 * back into a Compose bitmap. Once the surface exists, both native objects are closed on every
 * path.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.FilterTileMode
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageFilter
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect
import org.jetbrains.skia.SamplingMode
import org.jetbrains.skia.Surface

/**
 * Blurs a region of [bitmap] described by ([x], [y], [width], [height]) by drawing it onto an
 * offscreen Skia surface with a blur filter, and returns the result as an [ImageBitmap].
 * The surface is [scale] times smaller than the region, and the blur sigma is half of
 * [radius] at that reduced size. Lower [scale] values give finer results, higher ones are
 * faster. Returns `null` if the bitmap cannot be read or the surface cannot be created.
 */
fun blurBitmap(
    bitmap: ImageBitmap,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    radius: Float,
    scale: Int
): ImageBitmap? {
    val s = scale.coerceAtLeast(1)
    // Integer division shrinks the output; a 100x50 region at scale 4 gives 25x12, and no side
    // goes below 1.
    val outW = (width / s).coerceAtLeast(1)
    val outH = (height / s).coerceAtLeast(1)

    val skiaBitmap = try {
        bitmap.asSkiaBitmap()
    } catch (e: Throwable) {
        // A failed conversion returns null before any native object is made.
        return null
    }
    val sourceImage = Image.makeFromBitmap(skiaBitmap)

    // Surface at the down-sampled size that receives the blurred region.
    val surface = try {
        Surface.makeRasterN32Premul(outW, outH)
    } catch (e: Exception) {
        // Closed here because the finally block below is never reached on this path.
        sourceImage.close()
        return null
    }

    try {
        // Sigma is in surface pixels, so it is divided by the scale: radius 40 at scale 4 gives
        // sigma 5. The floor keeps it positive.
        val sigma = (radius / 2f / s).coerceAtLeast(0.01f)
        Paint().use { paint ->
            paint.imageFilter = ImageFilter.makeBlur(sigma, sigma, FilterTileMode.CLAMP)
            // strict keeps sampling inside the source rect, so pixels outside the region do not
            // bleed into the edges.
            surface.canvas.drawImageRect(
                image = sourceImage,
                src = Rect.makeXYWH(
                    x.toFloat(), y.toFloat(), width.toFloat(), height.toFloat()),
                dst = Rect.makeWH(outW.toFloat(), outH.toFloat()),
                samplingMode = SamplingMode.LINEAR,
                paint = paint,
                strict = true
            )
        }
        // The snapshot is taken before finally closes the surface it comes from.
        return surface.makeImageSnapshot().toComposeImageBitmap()
    } finally {
        surface.close()
        sourceImage.close()
    }
}
