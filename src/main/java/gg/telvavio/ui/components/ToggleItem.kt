/*
 * Immutable item with a title, a selection flag, an Icon2 variant and a hint, none of them
 * defaulted.
 * One toggle's data: label, description, bound checked and enabled values, icon and text style;
 * enabled defaults to a literal true.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

data class ToggleItem(
    val label: String,
    val description: String,
    val checked: TextValue<Boolean>,
    val enabled: TextValue<Boolean> = TextValue.literal(true),
    val icon: ToggleIcon = ToggleIcon(),
    val textStyle: TextStyle = TextStyle.Body,
    val title: String = "",
    val selected: Boolean = false,
    val variant: Icon2 = Icon2(""),
    val hint: String = "",
)
