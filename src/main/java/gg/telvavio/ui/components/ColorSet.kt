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
) {
    /** The form with [base] (also hovered) and [pressed] (also focused) alone, as the banner icons give it. */
    constructor(base: Color, pressed: Color) : this(base, base, pressed)
}
