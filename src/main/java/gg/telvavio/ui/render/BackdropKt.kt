/*
 * Paints a full-size layered backdrop behind its content, in this order: a fill, an optional
 * image, a repeating pattern and a vignette. The image is blurred first if needed. For Cover, the
 * container size reported by onSizeChanged drives a debounced background job that crops and scales
 * the image to that exact size. Until that crop exists, or whenever its size differs from the draw
 * size, drawScaledImage draws straight from the full bitmap instead. Patterns are painted once
 * into a small tile bitmap and repeated through an ImageShader.
 */
package gg.telvavio.ui.render

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import gg.telvavio.ui.theme.BackgroundStyle as Background
import gg.telvavio.ui.theme.Brush as BackgroundFill
import gg.telvavio.ui.theme.ImageFit as BackgroundScale
import gg.telvavio.ui.theme.PatternOverlay as Pattern
import gg.telvavio.ui.theme.PatternKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Draws [background] (fill, image, pattern and vignette), or only a plain
 * [fillColor] when there is no background.
 */
@Composable
fun Backdrop(
    background: Background?,
    fillColor: Color,
    imageSource: ImageSource,
    modifier: Modifier = Modifier.fillMaxSize(),
) {
    // With no background, only the fill color is drawn, and no image, crop or pattern state is
    // ever created.
    if (background == null) {
        Box(modifier.drawWithCache { onDrawBehind { drawRect(fillColor) } })
        return
    }
    imageSource.peekState()
    val ref = background.image
    // An image load starts only when the background names an asset; otherwise loaded is null, and
    // so is every value derived from it.
    val loaded = ref?.let { imageSource.loadLazy(themeAssetKey(it)) }
    val rawImage = loaded?.bitmap
    // The blurred bitmap is rebuilt only when the raw bitmap, the blur radius or the scale mode
    // changes. Scale is a key because it picks the sample size; a blur of 0 or less reuses the raw
    // bitmap unchanged.
    val base = remember(rawImage, background.imageBlur, background.imageFit) {
        rawImage?.let {
            if (background.imageBlur > 0f) {
                blurBitmap(it, background.imageBlur, sampleSizeFor(background.imageBlur, background.imageFit))
            } else {
                it
            }
        }
    }

    val pattern = background.pattern
    // Keyed on the pattern, so the tile bitmap is painted once per pattern value; it is null for
    // no pattern or PatternKind.None.
    val patternBmp = remember(pattern) { background.pattern?.let { createPatternBitmap(it) } }
    // A repeating shader brush is built only in Tile mode; in every other mode tile is null.
    val tile = remember(base, background.imageFit) {
        base?.let {
            if (background.imageFit == BackgroundScale.Tile)
                ShaderBrush(ImageShader(it, TileMode.Repeated, TileMode.Repeated))
            else null
        }
    }

    // Cover images are cropped and scaled to the container size on a
    // background thread.
    val crop = if (base != null && background.imageFit == BackgroundScale.Cover) {
        // Only Cover images go through the background crop; other modes leave crop null, so no
        // snapshot is made.
        base
    } else {
        null
    }
    val snapshot = remember(crop) { crop?.let { SkiaSnapshot(it) } }
    // Closes the snapshot when a new one replaces it or when the backdrop leaves composition.
    DisposableEffect(snapshot) { onDispose { snapshot?.close() } }
    val cropSize = remember { mutableStateOf(IntSize.Zero) }
    // Keyed on the snapshot, so a new image drops the old crop instead of showing it.
    val cropped = remember(snapshot) { mutableStateOf<ImageBitmap?>(null) }
    // A change to either key cancels the running effect. Rapid resizes therefore reach the 250 ms
    // delay again and again, and only the last size gets cropped.
    LaunchedEffect(snapshot, cropSize.value) {
        val snap = snapshot ?: return@LaunchedEffect
        // Null while the size is still IntSize.Zero or the image is not much larger than the
        // container; the draw then falls back to the full bitmap.
        val s = fitImage(snap.width, snap.height, cropSize.value)
            ?: return@LaunchedEffect
        val current = cropped.value
        // Skips the work when the existing crop already has the target size.
        if (current != null && current.width == s.dstSize.width && current.height == s.dstSize.height) {
            return@LaunchedEffect
        }
        // Wait briefly before cropping again.
        delay(250)
        // Renders off the main thread; a null result keeps whatever crop was there before.
        val bitmap = withContext(Dispatchers.Default) {
            snap.renderSnapshot(s.srcOffset, s.srcSize, s.dstSize)
        }
        if (bitmap != null) cropped.value = bitmap
    }

    Box(modifier
        .onSizeChanged { cropSize.value = it }
        .drawWithCache {
            // The crop is used only if its size equals the rounded-up draw size. For example, a
            // 1080.4 px wide area needs a 1081 px wide crop.
            val scaled = cropped.value?.takeIf {
                it.width == ceil(size.width).toInt() &&
                    it.height == ceil(size.height).toInt()
            }

            // Background fill
            val bgFill = background.fill
            val fillBrush = createBrush(bgFill, size.width, size.height)

            // Tint color for ColorFill only
            val tint = (bgFill as? BackgroundFill.SolidBrush)?.color?.let { colorOf(it, 1f) }

            val patternBrush = patternBmp?.let {
                ShaderBrush(ImageShader(it, TileMode.Repeated, TileMode.Repeated))
            }

            // A vignette darkens the edges.
            val vignetteBrush = background.vignette.takeIf { it > 0f }?.let { vignetteAlpha ->
                Brush.radialGradient(
                    0.45f to Color.Transparent,
                    1f to Color.Black.copy(alpha = vignetteAlpha.coerceIn(0f, 1f) * 0.85f),
                    center = Offset(size.width / 2f, size.height / 2f),
                    radius = max(size.width, size.height) * 0.75f,
                )
            }

            // Later layers paint over earlier ones: fill, image, pattern, vignette.
            onDrawBehind {
                if (tint != null) {
                    drawRect(tint)
                } else if (fillBrush != null) {
                    drawRect(fillBrush)
                }
                // The prepared crop wins; otherwise the base bitmap is scaled while drawing.
                if (scaled != null) {
                    drawImage(scaled, alpha = background.imageOpacity)
                } else if (base != null) {
                    drawScaledImage(base, background.imageFit, background.imageOpacity, tile)
                }
                if (patternBrush != null) {
                    // A missing pattern opacity counts as fully opaque.
                    drawRect(patternBrush, alpha = background.pattern?.opacity ?: 1f)
                }
                if (vignetteBrush != null) {
                    drawRect(vignetteBrush)
                }
            }
        })
}

/**
 * Draws the bitmap by scale mode while it draws, for use when no matching precomputed crop exists.
 */
private fun DrawScope.drawScaledImage(
    bitmap: ImageBitmap,
    scale: BackgroundScale,
    alpha: Float,
    tile: ShaderBrush?,
) {
    val iw = bitmap.width.toFloat()
    val ih = bitmap.height.toFloat()
    // Nothing is drawn for an empty bitmap or an alpha of zero or less.
    if (iw <= 0f || ih <= 0f || alpha <= 0f) return
    when (scale) {
        BackgroundScale.Tile -> {
            if (tile != null) drawRect(tile, alpha = alpha)
        }
        BackgroundScale.Center -> {
            clipRect(0f, 0f, size.width, size.height) {
                // Drawn at its own pixel size; when larger than the area the offsets go negative
                // and the clip trims the overflow.
                val x = (size.width - iw) / 2f
                val y = (size.height - ih) / 2f
                drawImage(bitmap, Offset(x, y), alpha = alpha)
            }
        }
        BackgroundScale.Cover -> {
            // Fill the frame, cropping the source to the inscribed aspect.
            val s = max(size.width / iw, size.height / ih)
            val dw = (size.width / s).roundToInt().coerceAtLeast(1)
            val dh = (size.height / s).roundToInt().coerceAtLeast(1)
            val sx = ((iw - dw) / 2f).roundToInt().coerceAtLeast(0)
            val sy = ((ih - dh) / 2f).roundToInt().coerceAtLeast(0)
            drawImage(
                bitmap,
                srcOffset = IntOffset(sx, sy),
                srcSize = IntSize(minOf(dw, bitmap.width), minOf(dh, bitmap.height)),
                dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()),
                alpha = alpha,
            )
        }
    }
}

/**
 * Picks the part of a [width] x [height] image to crop and scale down to [container],
 * or null when the image is not noticeably larger than the container.
 */
fun fitImage(width: Int, height: Int, container: IntSize): CropSpec? {
    if (container.width > 0 && container.height > 0 && width > 0 && height > 0) {
        // Example: a 1080 x 1920 container and a 4000 x 3000 image give scale = max(0.27, 0.64) =
        // 0.64. The crop is 1688 x 3000 at offset (1156, 0), later scaled down to 1080 x 1920.
        val scale = max(container.width.toFloat() / width, container.height.toFloat() / height)
        // Images that would shrink by less than 20% are not cropped, because drawing from the full
        // bitmap is close enough.
        if (scale >= 0.8f) return null
        val cropWidth = (container.width / scale).roundToInt().coerceIn(1, width)
        val cropHeight = (container.height / scale).roundToInt().coerceIn(1, height)
        return CropSpec(
            IntOffset((width - cropWidth) / 2, (height - cropHeight) / 2),
            IntSize(cropWidth, cropHeight),
            container,
        )
    }
    return null
}

/** Builds a small repeating bitmap for a [Pattern], or null for [PatternKind.None]. */
fun createPatternBitmap(pattern: Pattern): ImageBitmap? {
    if (pattern.type == PatternKind.None) return null
    // The cell is clamped to 4..128 px, and a checker tile spans two cells per side.
    val cell = pattern.size.roundToInt().coerceIn(4, 128)
    val tileSize = if (pattern.type == PatternKind.Checker) cell * 2 else cell
    val bmp = ImageBitmap(tileSize, tileSize)
    // Uses density 1, so every pattern measurement is in bitmap pixels.
    CanvasDrawScope().draw(
        Density(1f),
        LayoutDirection.Ltr,
        Canvas(bmp),
        Size(tileSize.toFloat(), tileSize.toFloat()),
    ) {
        drawPattern(pattern, cell.toFloat())
    }
    return bmp
}

/** Draws a single pattern cell of [size] in the pattern's color. */
private fun DrawScope.drawPattern(pattern: Pattern, size: Float) {
    val c = colorOf(pattern.color, 1f)
    val half = size / 2f
    when (pattern.type) {
        PatternKind.None -> Unit
        // The dot radius is 9% of the cell, never below 1 px.
        PatternKind.Dots -> drawCircle(c, (size * 0.09f).coerceAtLeast(1f), Offset(half, half))
        PatternKind.Grid -> {
            // Draws 1 px lines along the top and left edges only, so the repeated tiles form a
            // full grid.
            drawRect(c, Offset(0f, 0f), Size(size, 1f))
            drawRect(c, Offset(0f, 0f), Size(1f, size))
        }
        PatternKind.Stripes -> {
            val sw = Stroke((size * 0.18f).coerceAtLeast(1f))
            // Three parallel diagonals; the outer two reach past the tile edges, so each stripe
            // joins its neighbour across tile seams.
            drawLine(c, Offset(-half, half), Offset(half, -half), sw.width)
            drawLine(c, Offset(0f, size), Offset(size, 0f), sw.width)
            drawLine(c, Offset(half, size + half), Offset(size + half, half), sw.width)
        }
        PatternKind.Checker -> {
            // Fills two diagonal quarters of the 2 x 2 tile, so repetition gives a checkerboard.
            drawRect(c, Offset(0f, 0f), Size(size, size))
            drawRect(c, Offset(size, size), Size(size, size))
        }
        PatternKind.Hearts -> drawPath(heartPath(half, half, size * 0.32f), c)
        PatternKind.Stars -> drawPath(starPath(half, half, size * 0.28f, size * 0.12f, 5), c)
        PatternKind.Sparkles -> drawPath(starPath(half, half, size * 0.30f, size * 0.07f, 4), c)
        PatternKind.Paws -> {
            // Every part is sized in units of u, 10% of the cell: one pad oval below four toe
            // circles.
            val u = size * 0.10f
            drawOval(c, Offset(half - u * 1.6f, half - u * 0.2f), Size(u * 3.2f, u * 2.6f))
            drawCircle(c, u * 0.75f, Offset(half - u * 2.0f, half - u * 1.3f))
            drawCircle(c, u * 0.75f, Offset(half - u * 0.7f, half - u * 2.4f))
            drawCircle(c, u * 0.75f, Offset(half + u * 0.7f, half - u * 2.4f))
            drawCircle(c, u * 0.75f, Offset(half + u * 2.0f, half - u * 1.3f))
        }
    }
}

/** Sample size for decoding a blurred image; only Cover images are downsampled. */
fun sampleSizeFor(blur: Float, scale: BackgroundScale): Int {
    // Only Cover images are downsampled. A blur of 16 or more gives 4, 8 or more gives 2, and
    // anything lower gives 1.
    if (scale != BackgroundScale.Cover) return 1

    return when {
        blur >= 16f -> 4
        blur >= 8f -> 2
        else -> 1
    }
}

private fun heartPath(cx: Float, cy: Float, r: Float): Path = Path().apply {
    // Two mirrored cubic curves meeting at the bottom point.
    moveTo(cx, cy + r * 0.85f)
    // The left curve runs from the bottom point up to the notch at cy - 0.35r, and the mirrored
    // right curve returns to the bottom point.
    cubicTo(cx - r * 1.3f, cy - r * 0.1f, cx - r * 0.6f, cy - r * 1.1f, cx, cy - r * 0.35f)
    cubicTo(cx + r * 0.6f, cy - r * 1.1f, cx + r * 1.3f, cy - r * 0.1f, cx, cy + r * 0.85f)
    close()
}

private fun starPath(cx: Float, cy: Float, outer: Float, inner: Float, points: Int): Path =
    Path().apply {
        // Vertices alternate between the outer and inner radius, stepping pi/points radians and
        // starting straight up at -pi/2. For 5 points each step is 36 degrees.
        val total = points * 2
        for (i in 0 until total) {
            val r = if (i % 2 == 0) outer else inner
            val angle = (Math.PI * i / points - Math.PI / 2).toFloat()
            val x = cx + cos(angle) * r
            val y = cy + sin(angle) * r
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
