/*
 * Holds one choice setting: its name, a list of Choice entries with an optional default, an
 * optional range, display strings, and optional change, reset and select values. When unset,
 * visibleState is a literal false, and multiline, required and readOnly are false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class ChoiceSetting(
    val name: String,
    val visibleState: TextValue<Boolean> = TextValue.literal(false),
    val layout: OptionalPair = OptionalPair(),
    val description: String? = null,
    val choices: List<Choice>,
    val defaultValue: String? = null,
    val range: ItemList? = null,
    val label: String,
    val placeholder: String,
    val tooltip: String,
    val category: String,
    val hint: String,
    val multiline: Boolean = false,
    val required: Boolean = false,
    val readOnly: Boolean = false,
    val onChange: Icon2? = null,
    val onReset: Icon2? = null,
    val onSelect: Icon2? = null,
    val note: String? = null,
)
