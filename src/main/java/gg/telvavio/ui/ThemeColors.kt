/*
 * Reads a fixed set of named colors from a palette once, at construction, and exposes them as
 * read-only fields. The companion keeps a single instance and returns it as long as callers pass
 * the same palette object; any other palette replaces it.
 */
package gg.telvavio.ui

/**
 * [DawnColor] set derived from a [Theme2]. Every construction goes through [of], which
 * hands back the cached instance while it was built for the same palette instance.
 */
class ThemeColors private constructor(private val palette: Theme2) {
    /** The theme the colours are read from, as the colour scheme callers pass on. */
    val scheme: Theme2 get() = palette

    val surface = palette.surface()

    val surfaceVariant = palette.surfaceVariant()

    /**
     * surfaceRaised, surfaceRaisedHover, surfaceElevated and surfaceTint all request SurfaceRaised
     * with different literals; whether they differ depends on palette.color.
     */
    val surfaceRaised = palette.color(ColorRole.SurfaceRaised, 0xFF3A_3A3AL)

    val surfaceRaisedHover = palette.color(ColorRole.SurfaceRaised, 0xFF3B_3B3BL)

    val success = palette.color(ColorRole.Success, 0xFF64_B94FL)

    val primary = palette.primary()

    val secondary = palette.secondary()

    val onSurface = palette.onSurface()

    /// Same color as [onSurface].
    val onSurfaceMuted = onSurface

    /// Same color as [onSurface].
    val onSurfaceFaint = onSurface

    val border = palette.border()

    val shadow = palette.shadow()

    val overlay = palette.overlay()

    val accentPressed = palette.color(ColorRole.AccentDawnPress, 0xFFB1_6321L)

    val focus = palette.focus()

    val accentInteractive = palette.color(ColorRole.InteractiveAccent, 0xB0FF_E896L)

    val outline: DawnColor = palette.outline()

    val surfaceElevated: DawnColor = palette.color(ColorRole.SurfaceRaised, 0xFF2C_3337L)

    val borderStrong: DawnColor = palette.color(ColorRole.BorderStrong, 0xFF4B_555CL)

    val surfaceTint: DawnColor = palette.color(ColorRole.SurfaceRaised, 0xFF36_4047L)

    val borderAccent: DawnColor = palette.color(ColorRole.BorderStrong, 0xFF6A_767FL)

    /**
     * textPrimary, textSecondary and textTertiary are the theme's own TextPrimary, TextSecondary
     * and TextMeta colours (the case card's texts read them), on every theme.
     */
    val textPrimary: DawnColor = palette.color(ColorRole.TextPrimary)

    val textSecondary: DawnColor = palette.color(ColorRole.TextSecondary)

    val textTertiary: DawnColor = palette.color(ColorRole.TextMeta)

    val scrim: DawnColor = palette.color(ColorRole.ScrimHalf , 0x2600_0000L)

    /**
     * The cache compares palettes by identity, not equality, so an equal but distinct palette
     * builds a new set and evicts the old one.
     */
    companion object {
        /** Identity cache for [of]: the last built set. */
        @Volatile
        private var cached: ThemeColors? = null

        /**
         * Build the colors for [palette], or return the cached set if it was built for this
         * same palette instance.
         */
        fun of(palette: Theme2): ThemeColors = cached?.takeIf { it.palette === palette }
            ?: ThemeColors(palette).also { cached = it }

        /** The default theme's primary, secondary and tertiary colours, for callers that hold no theme. */
        val primary: DawnColor get() = of(Theme2.default).primary
        val secondary: DawnColor get() = of(Theme2.default).secondary
        val tertiary: DawnColor get() = of(Theme2.default).textTertiary

        /** The colors of the default theme ([Theme2.default]). */
        val Default: ThemeColors get() = of(Theme2.default)

    }
}

/** [ThemeColors] under the name the server page's presence colour takes it by. */
typealias Palette = ThemeColors
