/*
 * Plain record of a named entry with a checked TextValue and optional leading and trailing icons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class Toggle(
    val name: String,
    val label: String,
    val subtitle: String,
    val leadingIcon: Icon2?,
    val checked: TextValue<Boolean>,
    val trailingIcon: Icon2?
)
