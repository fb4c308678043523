/*
 * Computes readable color pairs for transparent themes by first compositing the given background
 * over the theme accent made fully opaque. When the theme is not transparent, both functions
 * return their inputs unchanged.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme
import gg.telvavio.ui.theme.ColorUtils as ColorMath

/** Blends [background] with the opaque [accent] and picks a foreground with a minimum contrast ratio on it. */
fun Theme.pickContrastPair(background: Color, foreground: Color, accent: Color): Pair<Color, Color> {
    if (!transparent) {
        return background to foreground
    }
    val contrast = 4.5
    // OR-ing 0xFF000000 sets the accent's alpha byte to full, so the blend never sees through the
    // accent.
    val effectiveBackground = ColorMath.compositeOver(background, Color(accent.argb or 0xFF000000L))
    val adjustedForeground = ColorMath.adjustForContrast(foreground, effectiveBackground, contrast)
    // Contrast is measured after blending the foreground onto the background, so a translucent
    // foreground is judged by the color actually drawn.
    val backgroundContrast = ColorMath.contrastRatio(
        ColorMath.compositeOver(adjustedForeground, effectiveBackground),
        effectiveBackground,
    )
    if (backgroundContrast >= contrast) {
        return effectiveBackground to adjustedForeground
    }
    // If the adjusted foreground still falls below 4.5, the background is shifted instead and the
    // original foreground is kept.
    val adjustedBackground = ColorMath.ensureContrast(effectiveBackground, listOf(foreground to contrast))
    return adjustedBackground to foreground
}

/** Ensures [color] remains readable when drawn over [background] blended with the opaque theme accent. */
fun Theme.adjustContrast(color: Color, background: Color, contrast: Double = 4.5): Color {
    if (!transparent) {
        return color
    }
    val effectiveBackground = ColorMath.compositeOver(background, Color(accent.argb or 0xFF000000L))
    return ColorMath.ensureContrastAgainst(
        c = color,
        palette = listOf(effectiveBackground),
        minRatio = contrast,
    )
}

/** A theme whose surface lets what lies beneath show through. */
private val Theme.transparent: Boolean get() = (surface.argb ushr 24) < 0xFF
