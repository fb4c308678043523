package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Theme
import gg.telvavio.ui.TextValue

/** Width of the text at size 12 plus 4px of padding. */
fun measureSmallTextWidth(s: String): Int = TextMeasurer.measureMediumCharWise(s, 12f) + 4

/** Adds the second width, less 4px of shared padding, when it is positive. */
fun joinWidths(width: Int, other: Int): Int = if (other > 0) width + other - 4 else width

/** Picks the status tint: "success" and "error" take their own theme colors, anything else the neutral one. */
fun pickStatusIcon(scope: ComponentScope2, theme: Theme, status: TextValue<String>): Color = when ((status as? TextValue.Resolved<*>)?.value) {
    "success" -> theme.success
    "error" -> theme.danger
    else -> theme.textMuted
}
