/*
 * Builds a palette once from a Theme. Each color is computed at construction, either copied from
 * the theme or blended from two theme colors by ColorMath2.mix with a fixed fraction. Nothing is
 * recomputed afterward.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath as ColorMath2
import gg.telvavio.ui.Theme

internal class ThemePalette2(t: Theme) {
    val background: Color = ColorMath2.mix(t.backgroundColor(), t.surfaceColor(), 0.3f)
    val secondaryBackground: Color = ColorMath2.mix(t.panelColor(), t.panelAltColor(), 0.45f)
    val subtleBorder: Color = ColorMath2.mix(t.surfaceColor(), t.textColor(), 0.02f)
    val hoverBackground: Color = ColorMath2.mix(t.backgroundColor(), t.surfaceColor(), 0.75f)
    val pressedBackground: Color = ColorMath2.mix(t.panelColor(), t.panelAltColor(), 0.38f)
    val panelBackground: Color = ColorMath2.mix(t.panelColor(), t.panelAltColor(), 0.30f)
    val subtleFill: Color = ColorMath2.mix(t.backgroundColor(), t.surfaceColor(), 0.15f)
    val textPrimary: Color = t.textColor()
    val textSecondary: Color = t.secondaryTextColor()
    val iconPrimary: Color = t.textColor()
    /**
     * Reads the background property declared above, so it must stay after background, because
     * Kotlin runs property initializers in declaration order.
     */
    val accentHover: Color = ColorMath2.mix(t.accentColor(), background, 0.15f)
    val accentText=t.accentTextColor();
    val accentFill: Color = ColorMath2.mix(t.accentColor(), background, 0.45f);
    val mutedBorder:Color = ColorMath2.mix(t.mutedColor(), t.textColor(), 0.20f)
    val mutedHover:Color= ColorMath2.mix(t.mutedColor(), t.textColor(), 0.35f)
    /**
     * Copies textColor, the same value as textPrimary and iconPrimary; mutedText below takes the
     * theme's muted color instead.
     */
    val textMuted:Color= t.textColor()
    val mutedText:Color= t.mutedColor()



}
