/*
 * Builds a success toast border from the theme's SuccessPress color, using a fixed constant as the
 * fallback.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Border
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

private const val FALLBACK_TOAST = 0xFF22C55E

/**
 * Builds the success toast border.
 */
fun createSuccessToast(theme: Theme, strokeWidth: Float): Border {
    val stroke = TextValue.literal(theme.colorFor(ColorRole2.SuccessPress, FALLBACK_TOAST))
    // The stroke width is doubled, so 1.5 becomes 3.0.
    return Border(stroke, TextValue.literal(strokeWidth * 2f), 2200)
}
