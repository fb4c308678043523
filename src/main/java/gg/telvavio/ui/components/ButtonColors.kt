/*
 * Holds a button's background, foreground, border and shadow colours, each with a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.IconStyle

data class ButtonColors(
    val background: IconStyle = IconStyle(0xFFFFE787),
    val foreground: IconStyle = IconStyle(0xFFFFB12E),
    val border: IconStyle = IconStyle(0xFF3B2100),
    val shadow: IconStyle = IconStyle(0xCCFFF6D2)
) {
    // The text keeps the shipped class and property labels.
    override fun toString(): String =
        "gg.telvavio.ui.components.tf(b=$background, c=$foreground, d=$border, e=$shadow)"

    companion object {
        /**
         * ComponentStyle5's colors field defaults to this shared instance.
         */
        val Default = ButtonColors()
    }
}
