/*
 * Packed ARGB arithmetic for the theme code, with alpha in bits 24–31 and red, green and blue
 * below it. It provides alpha replacement, per-channel interpolation and a two-way choice by
 * luminance.
 */
package gg.telvavio.ui

import kotlin.math.roundToInt

object ColorMath {
    /**
     * Both inputs are forced opaque first, so the result is opaque and only RGB follows ratio.
     */
    fun mixWithTheme(theme: Theme2, base: Color, ratio: Float = 0.12f): Color =
        mix(withAlpha(base, 255), withAlpha(theme.text, 255), ratio)

    fun withAlpha(color: Color, alpha: Int): Color {
        val clampedAlpha = alpha.coerceIn(0, 0xFF)
        val rgb = color.value and 0x00FFFFFFL
        return Color((clampedAlpha.toLong() shl 24) or rgb)
    }

    fun mix(from: Color, to: Color, ratio: Float): Color {
        val t = ratio.coerceIn(0f, 1f)
        fun channel(shift: Int): Long {
            val start = ((from.value shr shift) and 0xFFL).toInt()
            val end = ((to.value shr shift) and 0xFFL).toInt()
            // Example: ratio 0.25 from a channel of 32 to 160 gives 32 + 128 × 0.25 = 64; the
            // alpha byte is interpolated the same way.
            return (start + (end - start) * t).roundToInt().coerceIn(0, 0xFF).toLong() shl shift
        }
        return Color(channel(24) or channel(16) or channel(8) or channel(0))
    }

    /** Returns [dark] when the luminance of [bg] is above 0.55, otherwise [light]. */
    fun chooseOnLuminance(bg: Color, dark: Color, light: Color): Color {
        val r = ((bg.value shr 16) and 0xFFL).toFloat() / 255f
        val g = ((bg.value shr 8) and 0xFFL).toFloat() / 255f
        val b = (bg.value and 0xFFL).toFloat() / 255f
        val lum = 0.2126f * r + 0.7152f * g + 0.0722f * b
        return if (lum > 0.55f) dark else light
    }

    /** [top] laid over [bottom] (source-over); ColorUtils.compositeOver. */
    fun composite(top: Color, bottom: Color): Color = gg.telvavio.ui.theme.ColorUtils.compositeOver(top, bottom)

    /** The lowest contrast ratio of [color] against each of [backgrounds]; ColorUtils.minContrastRatio. */
    fun minContrast(color: Color, backgrounds: List<Color>): Double = gg.telvavio.ui.theme.ColorUtils.minContrastRatio(color, backgrounds)

    /** [color] moved until it reaches [ratio] against every background; ColorUtils.ensureContrastAgainst. */
    fun ensureContrast(color: Color, backgrounds: List<Color>, ratio: Double): Color =
        gg.telvavio.ui.theme.ColorUtils.ensureContrastAgainst(color, backgrounds, ratio)
}
