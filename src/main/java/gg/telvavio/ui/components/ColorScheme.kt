package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2

/**
 * A set of five colors used by components, and the neutral, highlight, muted and hover colours
 * ThemeHelper reads (the Dawn colour theme's text, light accent, muted text and tint: the manifest
 * sets none of them).
 */
public data class ColorScheme(
    val primary: Color = Color(0xE02D2D2D),
    val secondary: Color = Color(0xFF4F4F4F),
    val tertiary: Color = Theme2.default.accent,
    val accent: Color = Theme2.default.accent,
    val surface: Color = Theme2.default.surface,
    val neutral: Color = Theme2.default.text,
    val highlight: Color = Theme2.default.accentLight,
    val muted: Color = Theme2.default.textMuted,
    val hover: Color = Theme2.default.surfaceTint,
) {
    /** This scheme with [color] as its primary colour. */
    fun withPrimary(color: Color): ColorScheme = copy(primary = color)
}
