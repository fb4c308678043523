/*
 * Holds the colors a widget uses for background, border, text, icon, overlay, accent, highlight,
 * divider and focus in its normal, hover, pressed and disabled states, each defaulting to an
 * AccentColors color or a slot of the default colour theme, except focus, which is a fixed literal.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme2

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
    val textHover: Color = Theme2.default.textEmphasis,
    val textPressed: Color = Theme2.default.textMuted,
    val textDisabled: Color = Theme2.default.success,
    val icon: Color = Theme2.default.accentAlt,
    val iconHover: Color = Theme2.default.backgroundTertiary,
    val iconPressed: Color = AccentColors.navy,
    val overlay: Color = AccentColors.azure,
    val shadow: Color = AccentColors.indigo,
    val accent: Color = AccentColors.silver,
    val accentHover: Color = AccentColors.indigoSecondary,
    val highlight: Color = AccentColors.pewter,
    val divider: Color = AccentColors.slateGray,
    val focus: Color = Color(0xFF020202),
)
