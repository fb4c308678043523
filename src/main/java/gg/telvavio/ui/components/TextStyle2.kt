/*
 * Text styling options where every field has a default; font defaults to
 * ServerPalette.getPvpRed().
 * Holds text styling as an immutable value: only style is required, the rest default to null,
 * false, 1.0 scale or Auto, and variants come from copy.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color

data class TextStyle2(
    val style: Color,
    val theme: BorderStyle? = null,
    val isUnderlined: Boolean = false,
    val isStrikethrough: Boolean = false,
    val text: String? = null,
    val isWrapped: Boolean = false,
    val isCentered: Boolean = false,
    val scale: Float = 1.0f,
    val isEnabled: Boolean = false,
    val alignment: ToggleState = ToggleState.Auto,
    val direction: HorizontalAlignment = HorizontalAlignment.Auto,
    val title: String? = null,
    val subtitle: String? = null,
    val font: Color = ServerPalette.pvpRed,
    val size: Float? = null,
    val bold: Boolean = false,
    val description: String = ""
)
