/*
 * A fill colour and the border colour drawn around it: the pair each button state of the
 * component theme presets (Theme2.ButtonStyles) is given as.
 */
package gg.telvavio.ui

/**
 * Fill and border colours of one button state.
 */
data class BorderStyle(
    val fill: Color,
    val border: Color,
)
