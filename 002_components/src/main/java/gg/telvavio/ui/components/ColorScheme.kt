package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2

/**
 * A set of five colors used by components.
 */
public data class ColorScheme(
    val primary: Color = Color(0xE02D2D2D),
    val secondary: Color = Color(0xFF4F4F4F),
    val tertiary: Color = Theme2.default.accent,
    val accent: Color = Theme2.default.accent,
    val surface: Color = Theme2.default.surface,
)
