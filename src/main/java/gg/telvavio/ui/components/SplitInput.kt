/*
 * Describes a titled text input that, by default, is enabled, hidden and has an empty placeholder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class SplitInput(
    val title: String,
    val text: TextValue<String>,
    val placeholder: String = "",
    val enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    val visible: TextValue<Boolean> = TextValue.Factory.literal(false),
    val style: ComponentInfo = ComponentInfo()
)
