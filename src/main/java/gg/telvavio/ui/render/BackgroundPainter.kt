/*
 * Paints themed panel backgrounds and frame borders onto a Compose DrawScope from a BoxSpec.
 * drawPanel and drawFrame get paths, strokes and prebuilt brushes from BrushCache2, keyed by
 * the element. They then pass a drawing lambda, translated to the element's bounds, to the
 * caller's draw callback. Each frame, animatedFill derives the fill. The cached brush is reused
 * only when that is the same instance; otherwise createBrush builds a fresh one. applyTheme clears
 * the shape, blur and asset caches when the theme id changes.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import gg.telvavio.ui.ArgbColor
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.CornerSpec
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.theme.Animation
import gg.telvavio.ui.theme.AnimationType
import gg.telvavio.ui.theme.AssetRef
import gg.telvavio.ui.theme.ImageFit as BackgroundScale
import gg.telvavio.ui.theme.BorderStyle
import gg.telvavio.ui.theme.ContainerStyle as BoxSpec
import gg.telvavio.ui.theme.ColorStop
import gg.telvavio.ui.theme.Brush as Fill
import gg.telvavio.ui.theme.rotateHue
import gg.telvavio.ui.theme.interpolateStops as rotatedStops
import kotlin.math.abs
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

// 主题资源图片的查找键
fun themeAssetKey(asset: AssetRef): String {
    // drawFill builds the same key from a Fill.Image asset to look the layer up in the ImageSource,
    // so both sides must use this function.
    return "dawn-theme-asset:" + asset.hash
}

// 全量背景渲染：glow、阴影、填充、内阴影、边框
fun DrawScope.drawPanel(
    element: Element.Panel,
    spec: BoxSpec,
    images: ImageSource,
    time: Long,
    draw: (DrawScope.() -> Unit) -> Unit
) {
    val bounds = element.bounds
    // Empty or negative bounds draw nothing and never reach the cache.
    if (bounds.width <= 0f || bounds.height <= 0f) return

    // The cached shape supplies every path, stroke and prebuilt brush used below, so the drawing
    // steps only read from it.
    val shape = BrushCache2.obtainParagraph(element.key, spec, bounds.width, bounds.height, element.corners, element.inner)
    // Element alpha and spec opacity multiply, for example 0.5 times 0.8 gives 0.4. Every colour
    // below is scaled by this value.
    val alpha = (element.alpha * spec.opacity).coerceIn(0f, 1f)
    if (alpha <= 0f) return

    // The drawing is wrapped in a lambda and given to the caller's callback rather than run here
    // directly.
    draw {
        // Everything inside is drawn in the panel's local coordinates, with the top-left corner at
        // zero.
        translate(bounds.x, bounds.y) {
            spec.glow?.let { glow ->
                val path = shape.badgePath ?: shape.outerPath
                // Falls back to the plain outline when the cache has no separate glow path.
                drawBlurredPath(this, path, colorOf(glow.color, alpha), glow.radius)
            }

            // 阴影从后往前绘制
            for (index in spec.shadows.size - 1 downTo 0) {
                // shadowPaths is indexed in step with spec.shadows, so the two lists must line up.
                // Iterating from the last index means the first shadow is painted last and ends up
                // on top.
                val shadow = spec.shadows[index]
                val path = shape.sidePaths[index]
                translate(shadow.x, shadow.y) {
                    // A zero or negative blur takes the cheaper plain path fill.
                    if (shadow.blur > 0f) {
                        drawBlurredPath(this, path, colorOf(shadow.color, alpha), shadow.blur)
                    } else {
                        drawPath(path, colorOf(shadow.color, alpha))
                    }
                }
            }

            // The underlay is drawn either here, beneath the fill, or after it, above the fill,
            // depending on isInner. It is never drawn in both places.
            if (!shape.isInner) {
                spec.bevel?.let { underlay ->
                    shape.clipPath?.let { path ->
                        drawPath(path, colorOf(underlay.color, alpha))
                    }
                }
            }

            // With no animation or time 0, animatedFill returns the same instance. The identity
            // check then keeps the cached brush, so a new gradient is built only for frames that
            // actually change the fill.
            val fill = animatedFill(spec.fill, spec.fillAnimation, time)
            val brush = if (fill === spec.fill) shape.fillBrush else createBrush(fill, shape.width, shape.height)
            // A Pulse animation scales only the fill's alpha here; shadows, glow and underlay keep
            // the plain alpha.
            drawFill(fill, shape, images, alpha * animationAlpha(spec.fillAnimation, time), brush)

            if (shape.isInner) {
                spec.bevel?.let { underlay ->
                    shape.clipPath?.let { path ->
                        drawPath(path, colorOf(underlay.color, alpha))
                    }
                }
            }

            // 内阴影裁剪在填充区域内
            spec.innerShadow?.let { inner ->
                shape.shadowPath?.let { path ->
                    clipPath(shape.innerPath) {
                        // The inner shadow is offset inside a clip to the fill path, so only the
                        // part that overlaps the fill stays visible.
                        translate(inner.x, inner.y) {
                            if (inner.blur > 0f) {
                                drawBlurredPath(this, path, colorOf(inner.color, alpha), inner.blur)
                            } else {
                                drawPath(path, colorOf(inner.color, alpha))
                            }
                        }
                    }
                }
            }

            // The border is painted last so it sits over every other layer.
            if (spec.border.isVisible) {
                drawBorder(spec, shape, alpha, time)
            }
        }
    }
}

// 只绘制边框
fun DrawScope.drawFrame(
    element: Element.Frame,
    spec: BoxSpec,
    time: Long,
    draw: (DrawScope.() -> Unit) -> Unit
) {
    val bounds = element.bounds
    // Frames with no visible border return before touching the cache.
    if (bounds.width <= 0f || bounds.height <= 0f || !spec.border.isVisible) return

    // Unlike drawPanel, no inner argument is passed when obtaining the shape.
    val shape = BrushCache2.obtainParagraph(element.key, spec, bounds.width, bounds.height, element.corners)
    val alpha = (element.alpha * spec.opacity).coerceIn(0f, 1f)
    if (alpha <= 0f) return

    draw {
        translate(bounds.x, bounds.y) {
            drawBorder(spec, shape, alpha, time)
        }
    }
}

/**
 * Solid and Tint both paint a flat colour. Gradient kinds depend on a brush and draw nothing when
 * it is null.
 */
private fun DrawScope.drawFill(fill: Fill, shape: BorderShape, images: ImageSource, alpha: Float, brush: Brush?) {
    when (fill) {
        is Fill.SolidBrush -> drawPath(shape.innerPath, colorOf(fill.color, alpha))
        is Fill.NamedColorBrush -> drawPath(shape.innerPath, colorOf(fill.color, alpha))
        is Fill.AngleBrush, is Fill.RadialGradientBrush, is Fill.LinearGradientBrush, is Fill.ColorListBrush -> {
            if (brush != null) {
                drawPath(shape.innerPath, brush, alpha)
            }
        }
        is Fill.ImageBrush -> {
            // A missing image layer silently skips the fill.
            val layer = images.load(themeAssetKey(fill.asset)) ?: return
            // The image's own alpha multiplies the panel alpha, for example 0.5 times 0.6 gives
            // 0.3.
            val imageAlpha = alpha * fill.alpha
            clipPath(shape.innerPath) {
                // Tile repeats the image across the panel with a cached tile brush. Any other
                // scale crops the image to cover the panel.
                if (fill.scale == BackgroundScale.Tile) {
                    drawRect(
                        BrushCache2.imageBrush(layer),
                        size = Size(shape.width, shape.height),
                        alpha = imageAlpha
                    )
                } else {
                    // The crop is offset by the layer's region, so it reads only from that
                    // sub-rectangle of the bitmap.
                    val region = layer.style
                    val source = coverRect(region.width.toFloat(), region.height.toFloat(), shape.width, shape.height)
                    // Source and destination sizes are floored to 1 pixel so that tiny shapes
                    // still give valid sizes.
                    drawImage(
                        layer.bitmap,
                        srcOffset = IntOffset(region.x + source.left.toInt(), region.y + source.top.toInt()),
                        srcSize = IntSize(source.width.toInt().coerceAtLeast(1), source.height.toInt().coerceAtLeast(1)),
                        dstSize = IntSize(shape.width.toInt().coerceAtLeast(1), shape.height.toInt().coerceAtLeast(1)),
                        alpha = imageAlpha
                    )
                }
            }
        }
    }
}

private fun DrawScope.drawBorder(spec: BoxSpec, shape: BorderShape, alpha: Float, time: Long) {
    val border = spec.border
    // The border alpha gets the Pulse factor of the border animation, independent of the fill
    // animation.
    val borderAlpha = alpha * animationAlpha(spec.borderAnimation, time)
    val fill = animatedFill(border.fill, spec.borderAnimation, time)
    // A solid border becomes a plain colour; every other fill goes through a brush.
    val solidColor = (fill as? Fill.SolidBrush)?.color?.let { colorOf(it, borderAlpha) }
    val brush = if (fill === border.fill) shape.strokeBrush else createBrush(fill, shape.width, shape.height)

    // The colour takes priority over the brush. When neither exists, for example an Image border
    // fill, nothing is stroked.
    fun strokeBorder(path: Path, stroke: Stroke) {
        if (solidColor != null) {
            drawPath(path, solidColor, style = stroke)
        } else if (brush != null) {
            drawPath(path, brush, borderAlpha, style = stroke)
        }
    }

    when (border.style) {
        BorderStyle.Double -> {
            // Double borders use their own stroke and return without drawing if the cache has
            // none. The second path is optional.
            val stroke = shape.doubleStroke ?: return
            strokeBorder(shape.borderPath, stroke)
            shape.secondBorderPath?.let { second ->
                strokeBorder(second, stroke)
            }
        }
        else -> {
            val path = shape.borderPath
            // A null stroke, from an invalid width, skips the border entirely.
            val stroke = shape.borderStroke ?: return
            strokeBorder(path, stroke)
        }
    }
}

// 宽度无效时返回 null；dash/gap 有效时生成虚线
fun borderStroke(width: Float, dash: Float, gap: Float, cap: StrokeCap = StrokeCap.Butt): Stroke? {
    // NaN, infinite, zero or negative widths produce no stroke.
    if (!width.isFinite() || width <= 0f) return null
    // A dash needs finite, non-negative lengths with a positive sum. For example, dash 4 and gap 2
    // give a dashed line, while 0 and 0 give a solid one. The cap is applied only to dashed
    // strokes.
    return if (dash.isFinite() && gap.isFinite() && dash >= 0f && gap >= 0f && dash + gap > 0f) {
        Stroke(
            width = width,
            cap = cap,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, gap))
        )
    } else {
        Stroke(width = width)
    }
}

// 按角度计算穿过中心的渐变起止点
fun gradientLine(angle: Float, width: Float, height: Float, length: Float? = null): Pair<Offset, Offset> {
    // 0° points up and angles grow clockwise. For angle 90 on 200x100, dx is 1 and dy is about 0,
    // so the length is 200 and the line runs from (0,50) to (200,50). For angle 0 it runs from
    // (100,100) up to (100,0).
    val radians = angle * PI.toFloat() / 180f
    val dx = sin(radians)
    val dy = -cos(radians)
    // The default length is the box projected onto the direction, so the gradient spans the whole
    // box from corner to corner.
    val lineLength = length ?: (abs(width * dx) + abs(height * dy))
    val centerX = width / 2f
    val centerY = height / 2f
    return Offset(centerX - dx * lineLength / 2f, centerY - dy * lineLength / 2f) to
        Offset(centerX + dx * lineLength / 2f, centerY + dy * lineLength / 2f)
}

fun createBrush(fill: Fill, width: Float, height: Float): Brush? {
    return when (fill) {
        is Fill.SolidBrush -> null
        is Fill.NamedColorBrush -> null
        is Fill.ImageBrush -> null
        is Fill.AngleBrush -> {
            // Fewer than two stops, or a non-finite size, gives no brush; the caller then skips
            // the fill.
            if (fill.stops.size >= 2 && width.isFinite() && height.isFinite()) {
                val (start, end) = gradientLine(fill.angle, width, height)
                // Stop colours use full alpha because the panel alpha is applied at draw time.
                Brush.linearGradient(
                    *fill.stops.map { it.position to colorOf(it.color, 1f) }.toTypedArray(),
                    start = start,
                    end = end
                )
            } else {
                null
            }
        }
        is Fill.RadialGradientBrush -> {
            if (fill.stops.size >= 2 && width.isFinite() && height.isFinite() && width > 0f && height > 0f) {
                // The radius is relative to half the diagonal. On 300x400 that is 250, so a radius
                // of 1 gives 250 px. The factor is clamped to 0.05–4 and the result to at least 1
                // px.
                val halfDiagonal = sqrt(width * width + height * height) / 2f
                val radius = (fill.radius.coerceIn(0.05f, 4f) * halfDiagonal).coerceAtLeast(1f)
                Brush.radialGradient(
                    *fill.stops.map { it.position to colorOf(it.color, 1f) }.toTypedArray(),
                    center = Offset(fill.centerX.coerceIn(0f, 1f) * width, fill.centerY.coerceIn(0f, 1f) * height),
                    radius = radius
                )
            } else {
                null
            }
        }
        is Fill.LinearGradientBrush -> {
            if (fill.stops.size >= 2 && width.isFinite() && height.isFinite()) {
                val center = Offset(fill.centerX.coerceIn(0f, 1f) * width, fill.centerY.coerceIn(0f, 1f) * height)
                // 0° 指向上方，换算为从右侧开始的起始比例
                val start = ((fill.angle - 90f) / 360f % 1f + 1f) % 1f
                Brush.sweepGradient(*sweepStops(fill.stops, start), center = center)
            } else {
                null
            }
        }
        is Fill.ColorListBrush -> {
            if (fill.colors.size >= 2 && fill.width > 0f && fill.width.isFinite()) {
                val count = fill.colors.size
                // One period holds every colour once. Three colours of width 10 give a 30 px
                // period.
                val period = fill.width * count
                val (start, _) = gradientLine(fill.angle, width, height)
                val radians = fill.angle * PI.toFloat() / 180f
                // The end point lies one period from the gradient start, along the stripe angle,
                // so Repeated tiling repeats the pattern every period.
                val end = Offset(start.x + sin(radians) * period, start.y - cos(radians) * period)
                // 每种颜色占一段硬边区间，重复平铺
                val stops = ArrayList<Pair<Float, Color>>(count * 2)
                fill.colors.forEachIndexed { index, color ->
                    val stripeColor = colorOf(color, 1f)
                    // Each colour gets two stops at the edges of its band. With three colours that
                    // is 0 and 1/3, then 1/3 and 2/3, then 2/3 and 1. Equal positions make the
                    // edges hard.
                    stops.add(index.toFloat() / count to stripeColor)
                    stops.add((index + 1).toFloat() / count to stripeColor)
                }
                Brush.linearGradient(*stops.toTypedArray(), start = start, end = end, tileMode = TileMode.Repeated)
            } else {
                null
            }
        }
    }
}

fun sweepStops(stops: List<ColorStop>, start: Float): Array<Pair<Float, Color>> {
    // Stops rotated to start at the given fraction are turned into position and colour pairs at
    // full alpha.
    return rotatedStops(stops, start).map { it.position to colorOf(it.color, 1f) }.toTypedArray()
}

fun animatedFill(fill: Fill, animation: Animation?, time: Long): Fill {
    // Time 0 or no animation returns the same instance, which callers test by identity to reuse
    // cached brushes.
    if (animation == null || time == 0L) return fill
    // Progress is the fraction of the current cycle. Time 2500 with a 1000 ms duration gives 0.5.
    val progress = (time % animation.durationMs).toFloat() / animation.durationMs
    return when (animation.type) {
        // Pulse leaves the fill alone; it acts only through animationAlpha.
        AnimationType.Pulse -> fill
        // Rotate turns angled fills through a full turn each cycle. Radial and the flat fills are
        // unchanged.
        AnimationType.Rotate -> when (fill) {
            is Fill.AngleBrush -> fill.copy(angle = fill.angle + 360f * progress)
            is Fill.LinearGradientBrush -> fill.copy(angle = fill.angle + 360f * progress)
            is Fill.ColorListBrush -> fill.copy(angle = fill.angle + 360f * progress)
            else -> fill
        }
        // Shift moves stops for Linear and Radial, but rotates a Sweep's angle instead.
        AnimationType.Shift -> when (fill) {
            is Fill.AngleBrush -> fill.copy(stops = shiftStops(fill.stops, progress))
            is Fill.RadialGradientBrush -> fill.copy(stops = shiftStops(fill.stops, progress))
            is Fill.LinearGradientBrush -> fill.copy(angle = fill.angle + 360f * progress)
            else -> fill
        }
        // Cycle rotates the hue of whatever fill it gets.
        AnimationType.Cycle -> rotateHue(fill, 360f * progress)
    }
}

// 色标位置随进度来回偏移
private fun shiftStops(stops: List<ColorStop>, progress: Float): List<ColorStop> {
    // The amount rises from 0 to 0.5 at mid-cycle and falls back. Progress 0.25 and 0.75 both give
    // 0.25.
    val amount = 0.5f * (if (progress < 0.5f) progress * 2f else (1f - progress) * 2f)
    // Stops are compressed toward 1. With amount 0.25, a stop at 0 moves to 0.25 and a stop at 1
    // stays at 1.
    return stops.map { it.copy(position = (it.position * (1f - amount) + amount).coerceIn(0f, 1f)) }
}

fun animationAlpha(animation: Animation?, time: Long): Float {
    // Only Pulse changes alpha; every other type or a null animation gives 1.
    return if (animation?.type == AnimationType.Pulse) PulseMath.pulseAlpha(time, animation.durationMs) else 1f
}

// 按 cover 方式计算源图裁剪区域
private fun coverRect(sourceWidth: Float, sourceHeight: Float, targetWidth: Float, targetHeight: Float): Bounds {
    // An empty source falls back to a 1x1 rectangle at the origin.
    if (sourceWidth <= 0f || sourceHeight <= 0f) return Bounds(0f, 0f, 1f, 1f)
    // Takes the larger scale so the target is fully covered. A 400x200 source on a 100x100 target
    // has scale 0.5 and reads a 200x200 crop at (100,0), centred.
    val scale = max(targetWidth / sourceWidth, targetHeight / sourceHeight)
    val width = targetWidth / scale
    val height = targetHeight / scale
    return Bounds((sourceWidth - width) / 2f, (sourceHeight - height) / 2f, width, height)
}

/**
 * A positive spread grows the rectangle and its radii outward by the same amount; a negative one
 * shrinks them.
 */
fun roundRectPath(x: Float, y: Float, width: Float, height: Float, corners: CornerSpec, spread: Float): Path {
    return Path().apply {
        addRoundRect(
            RoundRect(
                x - spread,
                y - spread,
                x + width + spread,
                y + height + spread,
                cornerRadius(spread, corners.topLeft),
                cornerRadius(spread, corners.topRight),
                cornerRadius(spread, corners.bottomRight),
                cornerRadius(spread, corners.bottomLeft)
            )
        )
    }
}

fun colorOf(color: ArgbColor, alpha: Float): Color {
    // ARGB channels are unpacked from the packed value. Alpha 0x80 with a factor of 0.5 gives
    // about 0.25.
    val baseAlpha = (color.argb shr 24 and 0xFFL) / 255f
    return Color(
        (color.argb shr 16 and 0xFFL) / 255f,
        (color.argb shr 8 and 0xFFL) / 255f,
        (color.argb and 0xFFL) / 255f,
        (baseAlpha * alpha).coerceIn(0f, 1f)
    )
}

// 主题切换时清空所有缓存
fun applyTheme(themeId: String?) {
    // The same theme id, including null matching null, keeps all caches.
    if (BrushCache2.debugTag == themeId) return
    BrushCache2.clearCaches()
    BlurCache.clearCache()
    BitmapCache2.clear()
    // The new id is recorded only after every cache has been cleared.
    BrushCache2.debugTag = themeId
}

private fun cornerRadius(spread: Float, radius: Float): CornerRadius {
    // A radius shrunk by a negative spread is clamped to zero. Radius 8 with spread −10 gives a
    // square corner.
    val value = (radius + spread).coerceAtLeast(0f)
    return CornerRadius(value, value)
}
