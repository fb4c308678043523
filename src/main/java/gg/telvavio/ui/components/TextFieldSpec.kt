/*
 * Describes a text field bound to a TextValue<String>, whose onChange maps each new string to an
 * Icon2.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class TextFieldSpec(
    val id: String,
    val model: TextValue<String>,
    val placeholder: String,
    val onChange: (String) -> Icon2,
    val prefix: Icon2,
    val suffix: Icon2
)
