/*
 * Bundles a label's colors, text style and size into one immutable value whose fields all have
 * defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme2

/**
 * Defaults taken from the default colour theme are read each time an instance is built without that
 * argument, so instances built earlier keep their colors if those values change.
 */
data class LabelStyle(
    val iconColor: Color? = null,
    val labelColor: Color = Theme2.default.text,
    val backgroundColor: Color = Theme2.default.background,
    val type: TextStyle = TextStyle.Subtitle,
    val size: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val disabledColor: Color = Theme2.default.textFaint,
    val pressedColor: Color = Color(0xff9a9a9a),
    val focusColor: Color = Theme2.default.focusOutline,
    val hoverColor: Color = Theme2.default.surfaceRaised,
    val selectedColor: Color = Color(0xff595959)
)
