/*
 * Converts a captured graphics layer into a Skia picture and renders that picture into a
 * downscaled, blurred bitmap. recordLayer replays the layer through a Compose CanvasDrawScope onto
 * a PictureRecorder canvas and wraps the result as a Dismissible. renderBlurred takes that
 * Dismissible back, rasterizes the picture at a fraction of its size through a blur layer, and
 * returns an immutable ImageBitmap. release closes the Skia bitmap behind such an image once the
 * caller no longer draws it.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.ceil
import kotlin.ranges.coerceAtLeast
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.FilterTileMode
import org.jetbrains.skia.ImageFilter
import org.jetbrains.skia.Paint
import org.jetbrains.skia.PictureRecorder
import org.jetbrains.skia.Rect

object BackdropRenderer {
    /**
     * Records a [GraphicsLayer] into a picture of the given pixel size.
     */
    fun recordLayer(
        layer: GraphicsLayer,
        density: Density,
        layoutDirection: LayoutDirection,
        width: Int,
        height: Int,
    ): Dismissible {
        // The recorder is closed in the finally block, whether recording succeeds or throws. The
        // returned picture is produced before that close.
        val recorder = PictureRecorder()
        try {
            val bounds = Rect.makeWH(width.toFloat(), height.toFloat())
            val skiaCanvas = recorder.beginRecording(bounds)
            val drawScope = CanvasDrawScope()
            val composeCanvas = skiaCanvas.asComposeCanvas()
            val composeSize = Size(width.toFloat(), height.toFloat())

            drawScope.draw(density, layoutDirection, composeCanvas, composeSize) {
                drawLayer(layer)
            }

            // The picture is wrapped in PictureHolder. renderBlurred relies on that concrete type.
            return PictureHolder(recorder.finishRecordingAsPicture())
        } finally {
            recorder.close()
        }
    }

    /**
     * Renders the recorded picture with a blur, scaled by [percent].
     * Returns null if the bitmap pixels cannot be allocated.
     */
    fun renderBlurred(
        pic: Dismissible,
        width: Int,
        height: Int,
        percent: Float,
        radius: Float,
    ): ImageBitmap? {
        // Render at a [percent] fraction of the full size
        val scaledWidth = ceil(width * percent).toInt().coerceAtLeast(1)
        // Each dimension is rounded up and kept at least 1. For example, 1000 at 0.25 gives 250, 3
        // at 0.1 gives ceil(0.3) = 1, and a percent of 0 still yields a 1 × 1 bitmap.
        val scaledHeight = ceil(height * percent).toInt().coerceAtLeast(1)

        val bitmap = Bitmap()
        // On allocation failure the unused bitmap is closed before returning null, so its native
        // handle is not leaked.
        if (!bitmap.allocN32Pixels(scaledWidth, scaledHeight, false)) {
            bitmap.close()
            return null
        }

        Canvas(bitmap).use { canvas ->
            ImageFilter.makeBlur(
                radius * percent,
                radius * percent,
                FilterTileMode.DECAL,
            ).use { blurFilter ->
                Paint().use { paint ->
                    paint.imageFilter = blurFilter

                    // The blur paint takes effect when restore composites this layer. Decal tiling
                    // treats pixels outside the picture as transparent instead of smearing edges
                    // inward.
                    canvas.saveLayer(null, paint)

                    // The radius is scaled by the same percent, so after upscaling the blur looks
                    // the same size. For example, a radius of 9.74 at 0.25 becomes about 2.43.
                    canvas.scale(percent, percent)
                    // Throws ClassCastException if pic did not come from recordLayer.
                    canvas.drawPicture((pic as PictureHolder).picture)
                    canvas.restore()
                }
            }
        }

        bitmap.setImmutable()
        return bitmap.asComposeImageBitmap()
    }

    /** Closes the Skia bitmap behind an [ImageBitmap]. */
    fun release(bitmap: ImageBitmap) {
        // After this call the ImageBitmap must not be drawn again.
        bitmap.asSkiaBitmap().close()
    }
}
