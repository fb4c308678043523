/*
 * Holds a switch button's on and off colors and its test tag, with theme defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class SwitchButtonStyle(
    val onColor: Color = gg.telvavio.ui.Theme.default.textEmphasis,
    val offColor: Color = Theme2.Palette.slateGray,
    val testTag: String = "switch-button",
)
