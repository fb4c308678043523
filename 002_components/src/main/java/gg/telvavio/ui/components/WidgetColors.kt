/*
 * Holds the colors a widget uses for background, border, text, icon, overlay, accent, highlight,
 * divider and focus in its normal, hover, pressed and disabled states, each defaulting to an
 * AccentColors or ThemeHolder color, except focus, which is a fixed literal.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/**
 * As a data class it is changed through copy with named fields; the theme helpers replace only
 * icon this way and read text as the source color for everything they derive.
 */
data class WidgetColors(
    val background: Color = AccentColors.scrim,
    val backgroundHover: Color = AccentColors.shadow,
    val backgroundPressed: Color = AccentColors.transparent,
    val backgroundDisabled: Color = AccentColors.transparentSecondary,
    val border: Color = AccentColors.slate,
    val borderHover: Color = AccentColors.steel,
    val borderPressed: Color = AccentColors.crimson,
    val text: Color = AccentColors.ivory,
    val textHover: Color = ThemeHolder.themeColor16,
    val textPressed: Color = ThemeHolder.themeColor17,
    val textDisabled: Color = ThemeHolder.themeColor19,
    val icon: Color = ThemeHolder.themeColor18,
    val iconHover: Color = ThemeHolder.themeColor02,
    val iconPressed: Color = AccentColors.navy,
    val overlay: Color = AccentColors.azure,
    val shadow: Color = AccentColors.indigo,
    val accent: Color = AccentColors.silver,
    val accentHover: Color = AccentColors.indigoSecondary,
    val highlight: Color = AccentColors.pewter,
    val divider: Color = AccentColors.slateGray,
    val focus: Color = Color(0xFF020202),
)
