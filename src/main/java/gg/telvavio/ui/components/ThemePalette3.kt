/*
 * Derives colours from base and accent: mixes at weights 0.65 and 0.4, plus the accent unchanged.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath2

private data class ThemePalette(
    val base: Color,
    val accent: Color,
) {
    val strongMix: Color = ColorMath2.mix(base, accent, 0.65f)

    val lightMix: Color = ColorMath2.mix(base, accent, 0.4f)

    val solid: Color = accent
}
