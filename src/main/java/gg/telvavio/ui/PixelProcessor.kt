/*
 * Tints an ARGB pixel buffer with a brush, and separately rewrites brush colors. colorize first
 * makes one read-only analysis pass that counts vivid pixels and records the range of their chroma
 * offsets, then picks the luminance or vivid path for the whole image. Only the vivid path builds
 * a mask of enclosed non-opaque pixels, by a breadth-first fill from the border. An angle brush
 * with stops gets a GradientSampler that supplies an RGB target per pixel; any other brush uses
 * one fallback color. The object keeps no mutable state, so calls are independent, and mapColors
 * only rebuilds brushes.
 */
package gg.telvavio.ui

import gg.telvavio.ui.theme.AngleBrush
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.theme.ColorStop
import gg.telvavio.ui.theme.SolidBrush
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Tints a rasterized texture with a [Brush] while preserving the texture's own shading.
 *
 * Two paths, chosen per image:
 *  - If enough opaque pixels carry real chroma, each pixel keeps its darkest channel and its
 *    chroma amplitude while its hue is replaced by the brush color. For brushes without a sampled
 *    gradient, the brush color is additionally brightened or darkened by the pixel's relative
 *    luminance within the image, so embossed details stay visible.
 *  - Otherwise the image is tinted along the brush by BT.709 luminance.
 *
 * Colors stay native ARGB end to end: no premultiplied-alpha handling happens on this side.
 */
object PixelProcessor {

    /**
     * Weight of the brush color, per unit of missing alpha, when an enclosed background pixel is
     * filled in the vivid path.
     */
    private const val BACKGROUND_FILL_ALPHA = 0.15f

    /** Minimum chroma (max - min channel) for a pixel to vote toward "vivid". */
    private const val VIVID_CHROMA = 24

    /** How far details brighter than the image's mid luminance are pushed toward white in the vivid path. */
    private const val VIVID_CONTRAST = 0.6f

    /**
     * Returns a new ARGB pixel array of [width] × [height] pixels tinted with [brush].
     * Fully transparent pixels that are not enclosed background are left at 0.
     *
     * [width] × [height] must not exceed [pixels].size.
     */
    fun colorize(pixels: IntArray, width: Int, height: Int, brush: Brush): IntArray {
        // Checked before any allocation. A zero width or height gives an empty result, and such an
        // image is never vivid, so the flood fill never runs on a zero-size buffer.
        require(width >= 0 && height >= 0 && pixels.size >= width * height) {
            "Pixel buffer is smaller than its size."
        }
        val count = width * height
        val result = IntArray(count)

        // An angle brush without stops falls back to white.
        val fallbackColor = if (brush is AngleBrush && brush.stops.isEmpty()) {
            // The brush's alpha byte is masked off here and in the sampler, so output alpha always
            // comes from the source pixel or the background blend.
            0xFFFFFF
        } else {
            (brush.color.argb and 0xFFFFFFL).toInt()
        }

        // One analysis pass over the opaque pixels: vividness vote plus the luminance range used
        // to recenter embossed details. Only pixels with alpha >= 64 are counted.
        var opaqueCount = 0
        var vividCount = 0
        // The bounds start inverted so the first vivid pixel sets both; chromaOffset lies in 0..1
        // because its weights sum to 1 and each term is at most the chroma.
        var lumaMax = 0f
        var lumaMin = 1f
        for (i in 0 until count) {
            val pixel = pixels[i]
            val alpha = pixel ushr 24
            // Faint pixels below alpha 64 neither vote nor widen the range, though the second pass
            // still tints them.
            if (alpha < 64) continue
            opaqueCount++
            val r = pixel shr 16 and 0xFF
            val g = pixel shr 8 and 0xFF
            val b = pixel and 0xFF
            val minChannel = minOf(r, minOf(g, b))
            val chroma = maxOf(r, maxOf(g, b)) - minChannel
            if (chroma >= VIVID_CHROMA) {
                vividCount++
                val offset = chromaOffset(r, g, b, minChannel, chroma)
                if (offset > lumaMax) lumaMax = offset
                if (offset < lumaMin) lumaMin = offset
            }
        }
        // Vivid when more than 2% of the opaque pixels carry real chroma.
        val vivid = vividCount * 50 > opaqueCount
        val lumaMid = (lumaMax + lumaMin) / 2f
        val lumaRange = lumaMax - lumaMin

        // Angle brushes with stops are sampled per pixel along their angle.
        val gradient = if (brush is AngleBrush && brush.stops.isNotEmpty()) {
            GradientSampler(brush, width, height)
        } else null
        // Without the mask isBackground stays false, so the luminance path never touches fully
        // transparent pixels.
        val fillBackground = if (vivid) floodFillBorder(pixels, width, height) else null

        for (i in 0 until count) {
            val rawPixel = pixels[i]
            val alpha = rawPixel ushr 24
            val isBackground = fillBackground != null && fillBackground[i]
            if (alpha == 0 && !isBackground) {
                continue // fully transparent, left at 0
            }
            val pixelR = rawPixel shr 16 and 0xFF
            val pixelG = rawPixel shr 8 and 0xFF
            val pixelB = rawPixel and 0xFF

            // The buffer is row-major, so x = i % width and y = i / width.
            val color = gradient?.sampleAt(i % width, i / width) ?: fallbackColor
            val targetR = color shr 16 and 0xFF
            val targetG = color shr 8 and 0xFF
            val targetB = color and 0xFF

            if (!vivid) {
                // Monochrome source: tint by BT.709 luminance along the gradient.
                val luma = (0.2126f * pixelR + 0.7152f * pixelG + 0.0722f * pixelB) / 255f
                result[i] = packArgb(
                    alpha,
                    targetR * luma,
                    targetG * luma,
                    targetB * luma
                )
                continue
            }

            val maxChannel = maxOf(pixelR, maxOf(pixelG, pixelB))
            val minChannel = minOf(pixelR, minOf(pixelG, pixelB))
            val chroma = maxChannel - minChannel
            // Gray pixels carry no hue to replace. An enclosed background pixel with alpha 0 mixes
            // to exactly the brush color at alpha 38.
            if (chroma == 0) {
                // Neutral pixel: pass through untouched, except background which still gets tinted.
                if (isBackground) {
                    result[i] = mixWithPixel(alpha, pixelR.toFloat(), pixelG.toFloat(), pixelB.toFloat(), color)
                } else {
                    result[i] = rawPixel
                }
                continue
            }

            var outR = targetR.toFloat()
            var outG = targetG.toFloat()
            var outB = targetB.toFloat()
            // Skipped for sampled gradients and when the offsets span too little, which also keeps
            // the division by lumaRange away from tiny values.
            if (gradient == null && lumaRange > 0.04f) {
                // Position of this pixel's luminance offset relative to the image's range:
                // brighter details push the brush color toward white, darker ones darken it.
                val shift = (chromaOffset(pixelR, pixelG, pixelB, minChannel, chroma) - lumaMid) / lumaRange
                if (shift >= 0f) {
                    val t = shift * VIVID_CONTRAST
                    outR += (255f - outR) * t
                    outG += (255f - outG) * t
                    outB += (255f - outB) * t
                } else {
                    val f = 1f + shift * 0.5f
                    outR *= f
                    outG *= f
                    outB *= f
                }
            }

            // Rebuild the pixel from its darkest channel plus the brush color scaled by its chroma.
            val scale = chroma / 255f
            val finalR = minChannel + outR * scale
            val finalG = minChannel + outG * scale
            val finalB = minChannel + outB * scale

            if (isBackground) {
                // Partly transparent enclosed pixels keep their recolored value but gain alpha and
                // a brush tint from mixWithPixel.
                result[i] = mixWithPixel(alpha, finalR, finalG, finalB, color)
            } else {
                result[i] = packArgb(alpha, finalR, finalG, finalB)
            }
        }

        return result
    }

    /** Returns a [Brush] with [transform] applied to every stop color/color, or [brush] itself if nothing changed. */
    fun mapColors(brush: Brush, transform: (Color) -> Color): Brush = when (brush) {
        is SolidBrush -> {
            val mapped = transform(brush.color)
            // The original instance is returned when the transform changes nothing, here and for
            // angle brushes alike.
            if (mapped == brush.color) brush else SolidBrush(mapped)
        }
        is AngleBrush -> {
            var changed = false
            val stops = brush.stops.map { stop ->
                val mapped = transform(stop.color)
                if (mapped == stop.color) stop else {
                    changed = true
                    ColorStop(mapped, stop.position)
                }
            }
            // copy keeps the angle and the brush's other properties, replacing only the stops.
            if (changed) brush.copy(
                stops = stops
            ) else brush
        }
        else -> brush
    }

    /**
     * Flood fills from the image border through all non-opaque pixels and returns a mask of the
     * non-opaque pixels that could not be reached, i.e. those enclosed by opaque pixels.
     */
    private fun floodFillBorder(pixels: IntArray, width: Int, height: Int): BooleanArray {
        val size = width * height
        val visited = BooleanArray(size)
        // Each index is marked visited before it is queued, so it enters at most once and a queue
        // of size entries cannot overflow. tail is a one-element array so enqueuePixel can advance
        // it.
        val queue = IntArray(size)
        val tail = intArrayOf(0)
        // Seed from every border pixel.
        for (x in 0 until width) {
            enqueuePixel(visited, pixels, queue, tail, x)
            enqueuePixel(visited, pixels, queue, tail, (height - 1) * width + x)
        }
        for (y in 0 until height) {
            enqueuePixel(visited, pixels, queue, tail, y * width)
            enqueuePixel(visited, pixels, queue, tail, y * width + width - 1)
        }
        var head = 0
        // Breadth-first over 4-connected neighbors. The column checks stop left and right steps
        // from wrapping onto the adjacent row.
        while (head < tail[0]) {
            val index = queue[head++]
            val col = index % width
            if (col > 0) enqueuePixel(visited, pixels, queue, tail, index - 1)
            if (col < width - 1) enqueuePixel(visited, pixels, queue, tail, index + 1)
            if (index >= width) enqueuePixel(visited, pixels, queue, tail, index - width)
            if (index + width < size) enqueuePixel(visited, pixels, queue, tail, index + width)
        }
        val canFill = BooleanArray(size)
        for (i in 0 until size) {
            // Pixels with alpha 255 are never in the mask. Anything reachable from the border
            // through non-opaque pixels is excluded, so only holes walled in by fully opaque
            // pixels remain.
            canFill[i] = (pixels[i] ushr 24) < 255 && !visited[i]
        }
        return canFill
    }

    /**
     * Blends the pixel color with [color], weighting [color] by [BACKGROUND_FILL_ALPHA] of the
     * missing alpha; the resulting alpha grows by that same weight.
     */
    private fun mixWithPixel(alpha: Int, r: Float, g: Float, b: Float, color: Int): Int {
        // Alpha 255 gives a2 = 0 and returns the pixel unchanged. Alpha 128 gives a2 ≈ 19.05 and
        // a1 ≈ 147.05, and each channel is the alpha-weighted average of pixel and brush.
        val a2 = BACKGROUND_FILL_ALPHA * (255 - alpha)
        val a1 = alpha + a2
        val r2 = (color shr 16 and 0xFF) * a2
        val g2 = (color shr 8 and 0xFF) * a2
        val b2 = (color and 0xFF) * a2
        return packArgb(a1.roundToInt(), (r * alpha + r2) / a1, (g * alpha + g2) / a1, (b * alpha + b2) / a1)
    }

    /** BT.709 luminance of the channels above the darkest one, relative to the chroma. */
    private fun chromaOffset(r: Int, g: Int, b: Int, minChannel: Int, chroma: Int): Float =
        (0.2126f * (r - minChannel) + 0.7152f * (g - minChannel) + 0.0722f * (b - minChannel)) / chroma

    /**
     * Alpha is shifted in as given, so callers pass 0..255; color channels are rounded and
     * clamped.
     */
    private fun packArgb(alpha: Int, r: Float, g: Float, b: Float): Int =
        (alpha shl 24) or
            (r.roundToInt().coerceIn(0, 255) shl 16) or
            (g.roundToInt().coerceIn(0, 255) shl 8) or
            b.roundToInt().coerceIn(0, 255)

    private fun enqueuePixel(visited: BooleanArray, pixels: IntArray, queue: IntArray, tail: IntArray, index: Int) {
        // Fully opaque pixels act as walls and are never entered.
        if (visited[index] || (pixels[index] ushr 24) >= 255) return
        visited[index] = true
        queue[tail[0]++] = index
    }

    /**
     * Samples an [AngleBrush]'s stops along its angle, projected across the image so that the
     * gradient spans the image's full extent in that direction. Returns RGB without alpha.
     */
    private class GradientSampler(brush: AngleBrush, width: Int, height: Int) {
        private val stops = brush.stops
        /**
         * Center of the pixel grid, 2 for width 5, so the projection is symmetric about the
         * middle.
         */
        private val center = (width - 1) / 2f
        private val centerY = (height - 1) / 2f
        private val dirX: Float
        private val dirY: Float
        private val extent: Float

        init {
            // The angle is in degrees. 0 yields direction (0, -1) and 90 yields (1, 0), in image
            // coordinates where y grows downward.
            val radians = brush.angle * PI.toFloat() / 180f
            dirX = sin(radians)
            dirY = -cos(radians)
            // Length of the image's projection onto the direction; it is at least 1 so a
            // degenerate size cannot divide by zero.
            extent = max(abs(width * dirX) + abs(height * dirY), 1f)
        }

        fun sampleAt(x: Int, y: Int): Int {
            val axis = ((x - center) * dirX + (y - centerY) * dirY) / extent
            // Width 100 at 90 degrees: extent ≈ 100, so x = 0 maps to t ≈ 0.005 and x = 99 to t ≈
            // 0.995.
            val t = (axis + 0.5f).coerceIn(0f, 1f)
            val first = stops.first()
            if (t <= first.position) return first.color.argb.toInt() and 0xFFFFFF
            // Walks the stops in list order and uses the first at or beyond t, which relies on
            // positions ascending.
            for (i in 1 until stops.size) {
                val right = stops[i]
                if (t > right.position) continue
                val left = stops[i - 1]
                val span = right.position - left.position
                // Stops sharing a position jump straight to the right-hand color.
                val local = if (span <= 0f) 1f else (t - left.position) / span
                val fromColor = left.color.argb.toInt()
                val toColor = right.color.argb.toInt()
                return (lerpChannel(fromColor, toColor, 16, local) shl 16) or
                    (lerpChannel(fromColor, toColor, 8, local) shl 8) or
                    lerpChannel(fromColor, toColor, 0, local)
            }
            // Beyond the last stop, the last color holds.
            return stops.last().color.argb.toInt() and 0xFFFFFF
        }

        private fun lerpChannel(from: Int, to: Int, shift: Int, fraction: Float): Int {
            val a = from shr shift and 0xFF
            val b = to shr shift and 0xFF
            // Channel 0 moving toward 255 at fraction 0.25 gives 64 (63.75 rounded).
            return (a + (b - a) * fraction).roundToInt().coerceIn(0, 255)
        }
    }
}
