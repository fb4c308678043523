/*
 * Groups a corner border style with background, border and optional foreground colors.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color

data class ShapeColors(
    val corners: BorderStyle,
    val background: Color,
    val border: Color,
    val foreground: Color?,
)
