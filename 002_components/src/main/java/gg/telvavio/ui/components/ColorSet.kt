/*
 * Holds an element's state colors; hovered defaults to base and focused defaults to pressed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ColorSet(
    val base: Color,
    val hovered: Color = base,
    val pressed: Color,
    val focused: Color = pressed,
    val disabled: Color = ColorPalette3.themeColor35,
    val selected: Color = ColorPalette3.themeColor17,
)
