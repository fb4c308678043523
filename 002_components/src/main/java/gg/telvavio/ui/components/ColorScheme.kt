package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/**
 * A set of five colors used by components.
 */
public data class ColorScheme(
    val primary: Color = Color(0xE02D2D2D),
    val secondary: Color = Color(0xFF4F4F4F),
    val tertiary: Color = ThemeHolder.accent(),
    val accent: Color = ThemeHolder.accent(),
    val surface: Color = ThemeHolder.surface(),
)
