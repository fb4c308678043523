/*
 * Colour helpers for theme remapping: a brush walker that rewrites every colour a brush holds, and
 * a blend that carries one colour's shift relative to another onto a third.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import kotlin.math.abs

/** Maps every colour a brush holds through [transform]; brushes without
 *  colours are returned unchanged. */
fun mapBrush(brush: Brush, transform: (DawnColor) -> DawnColor): Brush =
    transformBrush(brush, transform)

/** Applies to [color3] the average per-channel shift of [color2] relative to
 *  [color1], keeping the alpha of [color2]. */
fun blendColors(color1: DawnColor, color2: DawnColor, color3: DawnColor): DawnColor {
    var n = 0f
    var steps = 0
    // Each channel's change is scaled by its headroom. For example, channels 100→150 give
    // 50/155≈0.32, 200→100 give -100/200=-0.5 and 50→50 give 0, which average to about -0.06.
    for (shift in intArrayOf(16, 8, 0)) {
        val c1 = colorChannel(color1, shift)
        val c2 = colorChannel(color2, shift)
        n += when {
            c2 > c1 && c1 < 255 -> (c2 - c1).toFloat() / (255 - c1)
            c2 < c1 && c1 > 0 -> -(c1 - c2).toFloat() / c1
            else -> 0f
        }
        steps++
    }
    val change = if (steps == 0) 0f else n / steps
    // A near-zero shift keeps color3. The result then takes its RGB from the new colour and its
    // alpha from color2.
    val newColor = if (abs(change) < 0.001f) color3 else color3.withAlpha(change)
    return DawnColor((color2.argb and 0xFF000000L) or (newColor.argb and 0x00FFFFFFL))
}

private fun colorChannel(color: DawnColor, shift: Int): Int =
    ((color.argb shr shift) and 0xFFL).toInt()

/**
 * Gradient stops keep their other fields through copy, and named and image brushes carry no
 * colour, so they pass through unchanged.
 */
private fun transformBrush(brush: Brush, transform: (DawnColor) -> DawnColor): Brush = when (brush) {
    is SolidBrush -> SolidBrush(transform(brush.color))
    is AngleBrush -> brush.copy(stops = brush.stops.map { it.copy(color = transform(it.color)) })
    is LinearGradientBrush -> brush.copy(stops = brush.stops.map { it.copy(color = transform(it.color)) })
    is RadialGradientBrush -> brush.copy(stops = brush.stops.map { it.copy(color = transform(it.color)) })
    is ColorListBrush -> brush.copy(colors = brush.colors.map { transform(it) })
    is NamedColorBrush, is ImageBrush -> brush
}
