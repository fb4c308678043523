/*
 * Picks fill tints that stay readable on a theme's surface. tintFor branches three ways. The exact
 * Theme2.default instance, compared by identity so an equal copy does not count, gets the accent
 * with the requested alpha. A theme whose surfaceSecondary or background has luminance above 0.55
 * gets translucent white. Any other theme gets the accent passed through ensureReadable. luminance
 * supplies the measure used by both checks.
 */
package gg.telvavio.ui

/**
 * Contrast-aware coloring helpers for themes with light backgrounds.
 *
 *  - [tintFor] – returns a fill color for the given alpha that stays readable
 *    on the theme's surface.
 *  - [hasLightSurface] – true when a non-default theme's surface or background is light.
 */
object ColorContrast {

    /** Returns true when the theme is not the default one and its surface or background is light. */
    fun hasLightSurface(theme: Theme2): Boolean =
        theme !== Theme2.default && (
            luminance(theme.surfaceSecondary) > 0.55f || luminance(theme.background) > 0.55f
        )

    /**
     * Returns a color suitable for button fill on dark **or** light surfaces.
     *
     * On the default theme returns [accent] with [alpha].
     * On light themes returns translucent white.
     * Otherwise returns [accent] made readable against the theme's surface.
     */
    fun tintFor(theme: Theme2, alpha: Int, accent: Color = theme.textEmphasis): Color {
        if (theme === Theme2.default) return ColorMath.withAlpha(accent, alpha)
        // Example: alpha 200 becomes 120 on light themes; toInt truncates, so alpha 1 becomes 0.
        if (hasLightSurface(theme)) {
            // Light surface: translucent white instead of the accent.
            return ColorMath.withAlpha(Color.White, (alpha * 0.6f).toInt())
        }
        // Dark surface: ensure the accent is light enough for readable text
        val safe = ensureReadable(accent, theme.surfaceSecondary)
        return ColorMath.withAlpha(safe, alpha)
    }

    /**
     * Takes the channel-wise maximum of the accent and the surface, and lightens
     * the result toward white when its luminance is below 0.6.
     */
    private fun ensureReadable(accent: Color, surface: Color): Color {
        // Example: accent channels 0x20, 0x20, 0x40 against surface 0x30, 0x30, 0x30 give 0x30,
        // 0x30, 0x40, with luminance about 0.19, below 0.60, so the result is mixed 70% toward
        // Color.White.
        val r = maxOf(((accent.value shr 16) and 0xFFL), ((surface.value shr 16) and 0xFFL))
        val g = maxOf(((accent.value shr 8) and 0xFFL), ((surface.value shr 8) and 0xFFL))
        val b = maxOf((accent.value and 0xFFL), (surface.value and 0xFFL))
        val result = Color(0xFF000000L or (r shl 16) or (g shl 8) or b)
        val lum = luminance(result)
        return if (lum < 0.60f) ColorMath.mix(result, Color.White, 0.7f) else result
    }

    /**
     * Luminance from the Rec. 709 channel weights.
     * Returns 0.0 (black) – 1.0 (white).
     */
    fun luminance(c: Color): Float {
        // Alpha is ignored and stored channel values are weighted without linearization; the
        // weights sum to 1, so the result stays in 0–1.
        val r = ((c.value shr 16) and 0xFFL).toFloat() / 255f
        val g = ((c.value shr 8) and 0xFFL).toFloat() / 255f
        val b = (c.value and 0xFFL).toFloat() / 255f
        return 0.2126f * r + 0.7152f * g + 0.0722f * b
    }
}
