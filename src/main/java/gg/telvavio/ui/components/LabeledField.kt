/*
 * Holds a field's name, an optional owner icon and its string value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LabeledField(
    val name: String,
    val owner: Icon2?,
    val value: String,
)
