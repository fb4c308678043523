/*
 * Draws a modifier's content as a blurred backdrop that is either a frozen, captured bitmap or a
 * live blur. While enabled, the draw pass records the content into a graphics layer, turns it into
 * a picture, and hands it to the BitmapLoader together with the size, blur radius, scroll value
 * and capture time. The bitmap and alpha read back from the loader drive a crossfade over the live
 * content. If the loader reports it is cleared, the graphicsLayer applies a live BlurEffect
 * instead. Effects tie the loader's queue, retries and fade to the composition and to scroll
 * changes.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.time.TimeSource

private val blurRadius = 8.dp

@Composable
fun Modifier.dawnFrozenBlurBackdrop(
    enabled: Boolean,
    scrollValue: Any?,
    loader: BitmapLoader? = null,
): Modifier {
    // A supplied loader is used as is; otherwise one is created and kept across recompositions
    // until the loader argument changes.
    val bitmapLoader = remember(loader) { loader ?: BitmapLoader() }
    val backdropLayer = rememberGraphicsLayer()
    val currentEnabled = rememberUpdatedState(enabled)
    // The draw lambda reads these through State, so it sees the latest enabled flag and scroll
    // value without being recreated.
    val currentScrollValue = rememberUpdatedState(IdentityBox(scrollValue))

    if (enabled) {
        // Invalidates when the effect starts and resets when enabled turns false, the loader
        // changes or the modifier leaves composition, so no stale frozen image survives a toggle.
        DisposableEffect(bitmapLoader) {
            bitmapLoader.invalidate()
            onDispose { bitmapLoader.reset() }
        }

        LaunchedEffect(bitmapLoader) { bitmapLoader.processQueue() }
        // Restarts whenever the boxed scroll value changes as a key, so each scroll change
        // schedules a new retry.
        LaunchedEffect(bitmapLoader, currentScrollValue.value) {
            bitmapLoader.scheduleRetry(scrollValue)
        }

        DawnFrozenBackdropFade(bitmapLoader)
    }

    return this
        .drawWithContent {
            // The content is drawn unblurred here. When enabled and cleared, the graphicsLayer
            // below blurs it live.
            if (!currentEnabled.value || bitmapLoader.cleared) {
                drawContent()
                return@drawWithContent
            }

            // Capture the content at display size
            val w = size.width.roundToInt()
            val h = size.height.roundToInt()
            // Zero-sized layouts are never captured. For example, a height of 0.4 px rounds to 0
            // and skips capture.
            if (w > 0 && h > 0 && bitmapLoader.needsReload(w, h)) {
                val start = TimeSource.Monotonic.markNow()
                try {
                    backdropLayer.record { this@drawWithContent.drawContentOnly() }
                    val pic = BackdropRenderer.recordLayer(backdropLayer, this@drawWithContent, layoutDirection, w, h)
                    bitmapLoader.request(
                        source = pic,
                        width = w,
                        height = h,
                        radius = blurRadius.toPx() * 0.57735f + 0.5f,
                        key = currentScrollValue.value.value,
                        timestamp = start.elapsedNow().inWholeMicroseconds / 1000.0,
                    )
                } catch (_: Throwable) {
                    // Any capture failure clears the loader, which switches later frames to the
                    // live-blur path.
                    bitmapLoader.clear()
                }
            }

            val image = bitmapLoader.bitmap
            val overlayAlpha = bitmapLoader.alpha

            // The live content shows through only while the overlay is missing or partly
            // transparent. At alpha 1 the frozen image fully replaces it.
            if (image == null || overlayAlpha < 1f) {
                drawContent()
            }

            if (image != null && overlayAlpha > 0f) {
                // The whole source bitmap is stretched to the full w × h, so a smaller bitmap is
                // upscaled. Low filtering is enough because the image is already blurred.
                drawImage(
                    image = image,
                    srcOffset = IntOffset.Zero,
                    srcSize = IntSize(image.width, image.height),
                    dstOffset = IntOffset.Zero,
                    dstSize = IntSize(w, h),
                    alpha = overlayAlpha,
                    filterQuality = FilterQuality.Low,
                )
            }
        }
        .graphicsLayer {
            // The live blur applies only in the fallback case, so it is never stacked on top of a
            // frozen bitmap.
            renderEffect = if (currentEnabled.value && bitmapLoader.cleared) {
                BlurEffect(
                    radiusX = blurRadius.toPx(),
                    radiusY = blurRadius.toPx(),
                    edgeTreatment = TileMode.Decal,
                )
            } else {
                null
            }
            clip = false
        }
}

// Restarts the fade whenever the loader's requested generation changes
@Composable
private fun DawnFrozenBackdropFade(loader: BitmapLoader) {
    // The generation is read during composition, and the fade effect is keyed on it, so each new
    // generation cancels the running fade and starts fadeIn for that generation.
    val generation = loader.requestedGeneration
    LaunchedEffect(loader, generation) {
        loader.fadeIn(generation)
    }
}

/**
 * Gives the record lambda, whose receiver is a plain draw scope, a way to call drawContent on the
 * outer ContentDrawScope.
 */
private fun ContentDrawScope.drawContentOnly() {
    drawContent()
}
