/*
 * Re-colors default Dawn colors for a custom Theme2 scheme while keeping each color's alpha. Every
 * function returns the input unchanged for the default scheme or when the scheme lacks the needed
 * role. withSurface instead maps a color's brightness onto the scheme's surface and text colors
 * through interpolate.
 */
package gg.telvavio.ui

object ColorTints {
    private val roles = arrayOf(
        ThemeColorSlot.Background, ThemeColorSlot.Surface, ThemeColorSlot.SurfaceRaised,
        ThemeColorSlot.TextMuted, ThemeColorSlot.Text,
    )

    fun withSurface(theme: Theme2, color: DawnColor): DawnColor {
        if (theme === Theme2.default || roles.none { theme.hasRole(it) }) return color
        return interpolate(theme.colors, color)
    }

    fun withScrim(theme: Theme2, color: DawnColor): DawnColor =
        if (theme === Theme2.default || !theme.hasRole(ThemeColorSlot.Scrim)) color
        else ColorMath.withAlpha(theme.colors.disabled, alphaOf(color))

    fun withRole(theme: Theme2, color: DawnColor, role: ThemeColorSlot): DawnColor =
        if (theme === Theme2.default || !theme.hasRole(role)) color
        else ColorMath.withAlpha(theme.colors.readSlot(role), alphaOf(color))

    /**
     * Takes the top byte of the ARGB value (0–255), which every result carries over.
     */
    private fun alphaOf(color: DawnColor) = (color.argb shr 24 and 0xffL).toInt()

    /** Maps the color's brightness onto this scheme's role colors, using the Dawn colors' brightness as stops. */
    private fun interpolate(colors: ThemeColors2, color: DawnColor): DawnColor {
        val dawn = ThemeColors2.dawn
        val stops = roles.map { luminance(dawn.readSlot(it)) to colors.readSlot(it) }
        val value = luminance(color)
        val mapped = when {
            value <= stops.first().first -> stops.first().second
            value >= stops.last().first -> stops.last().second
            else -> {
                // For example, if two adjacent Dawn stops sit at 0.1 and 0.3 and the color is 0.2,
                // right points at the 0.3 stop and ratio is 0.5, mixing the two scheme colors
                // halfway. The earlier guards make right at least 1, and equal stop luminances
                // give a ratio of 0.
                val right = stops.indexOfFirst { it.first >= value }
                val (leftAt, leftColor) = stops[right - 1]
                val (rightAt, rightColor) = stops[right]
                val ratio = if (rightAt <= leftAt) 0f else (value - leftAt) / (rightAt - leftAt)
                ColorMath.mix(leftColor, rightColor, ratio)
            }
        }
        return ColorMath.withAlpha(mapped, alphaOf(color))
    }

    /**
     * Takes the unweighted mean of R, G and B divided by 765, so the result lies in 0..1 and alpha
     * is ignored.
     */
    private fun luminance(color: DawnColor): Float =
        ((color.argb shr 16 and 0xffL) + (color.argb shr 8 and 0xffL) + (color.argb and 0xffL)) / 765f
}
