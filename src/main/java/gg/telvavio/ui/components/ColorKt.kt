/*
 * Color helpers on ARGB values packed into a Long, with alpha in bits 24 to 31 and red, green and
 * blue below it. blend and fadeBrush build on withAlpha and lerpColor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.theme.Brush
import gg.telvavio.ui.ColorMath
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Returns the fallback for null, NaN or either infinity, because abs of NaN or of an infinity
 * fails the comparison.
 */
private fun finiteOrDefault(value: Float?, fallback: Float): Float {
    return if (value != null && abs(value) <= Float.MAX_VALUE) value else fallback
}

/**
 * Scales the existing alpha byte rather than replacing it: byte 200 with alpha 0.5 gives 100.
 * Values of 1 or more return the color untouched, and negative ones clamp to 0.
 */
fun withAlpha(color: Color, alpha: Float): Color {
    if (alpha >= 1f) return color
    val oldAlpha = (color.argb ushr 24) and 0xFFL
    val nextAlpha = (oldAlpha * alpha).roundToInt().toLong().coerceIn(0L, 255L)
    return Color(nextAlpha shl 24 or (color.argb and 0xFFFFFFL))
}

/**
 * Interpolates red, green and blue separately and keeps the bottom color's alpha byte, so a
 * channel going from 0 to 255 at 0.5 rounds to 128.
 */
private fun lerpColor(bottom: Color, top: Color, fraction: Float): Color {
    fun channel(shift: Int): Long {
        val start = (bottom.argb ushr shift) and 0xFFL
        val end = (top.argb ushr shift) and 0xFFL
        return (start + (end - start) * fraction).roundToInt().toLong().coerceIn(0L, 255L)
    }

    return Color(
        bottom.argb and 0xFF000000L or
            (channel(16) shl 16) or
            (channel(8) shl 8) or
            channel(0),
    )
}

// Opaque colors are returned unchanged; translucent ones are blended with an opaque copy of the second color.
private fun blend(bottom: Color, top: Color): Color {
    if ((bottom.argb ushr 24) == 0xFFL) return bottom
    return ColorMath.blendColors(bottom, Color(withAlpha(top, 1f).argb or 0xFF000000L))
}

// Moves every color of the brush toward white by the given fraction.
private fun fadeBrush(brush: Brush, alpha: Float): Brush {
    val neutral = Color.ColorPalette.white
    return when (brush) {
        is Brush.SolidBrush -> Brush.SolidBrush(lerpColor(brush.color, neutral, alpha))
        is Brush.AngleBrush -> brush.copy(stops = brush.stops.map { it.copy(color = lerpColor(it.color, neutral, alpha)) })
        is Brush.RadialGradientBrush -> brush.copy(stops = brush.stops.map { it.copy(color = lerpColor(it.color, neutral, alpha)) })
        is Brush.LinearGradientBrush -> brush.copy(stops = brush.stops.map { it.copy(color = lerpColor(it.color, neutral, alpha)) })
        else -> brush
    }
}
