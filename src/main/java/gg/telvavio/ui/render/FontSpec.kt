/*
 * Bundles a ColorScheme, a text size and a FontFamily for rendering text.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.text.font.FontFamily
import gg.telvavio.ui.ColorScheme

class FontSpec(
    val font: ColorScheme,
    val size: Float,
    val fontFamily: FontFamily,
)
