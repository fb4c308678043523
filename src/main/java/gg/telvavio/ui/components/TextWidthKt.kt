/*
 * Button width is uppercased text width plus 32, clamped to 104–190; isTooWide reports when that
 * clamp cuts.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle

fun buttonWidth(label: String): Int {
    val upper = label.uppercase()
    return (TextMeasurer.measureStyled(upper, TextStyle.Button) + 32).coerceIn(104, 190)
}

fun isTooWide(label: String): Boolean {
    val upper = label.uppercase()
    return TextMeasurer.measureStyled(upper, TextStyle.Button) + 32 > 190
}
