/*
 * Bundles a label's colors, text style and size into one immutable value whose fields all have
 * defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle

/**
 * Defaults taken from ThemeHolder and Assets are read each time an instance is built without that
 * argument, so instances built earlier keep their colors if those values change.
 */
data class LabelStyle(
    val iconColor: Color? = null,
    val labelColor: Color = ThemeHolder.labelColor,
    val backgroundColor: Color = ThemeHolder.backgroundColor,
    val type: TextStyle = TextStyle.Subtitle,
    val size: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val disabledColor: Color = Assets.AccentColors.disabledColor,
    val pressedColor: Color = Color(0xff9a9a9a),
    val focusColor: Color = Assets.AccentColors.focusColor,
    val hoverColor: Color = Assets.AccentColors.hoverColor,
    val selectedColor: Color = Color(0xff595959)
)
