/*
 * Describes one setting: its name, key and SettingType, optional numeric min, max and step,
 * placeholder and default text, options, optional onChange and onReset values, and a category.
 * Visibility defaults to a literal false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class SettingDefinition(
    val name: String,
    val key: String,
    val type: SettingType,
    val visibility: TextValue<Boolean> = TextValue.literal(false),
    val layout: OptionalPair = OptionalPair(),
    val min: Double? = null,
    val max: Double? = null,
    val step: Double? = null,
    val placeholder: String,
    val defaultText: String,
    val required: Boolean,
    val enabled: Boolean = true,
    val options: List<Option> = emptyList(),
    val onChange: Icon2? = null,
    val onReset: Icon2? = null,
    val category: String = "",
    val tooltip: String? = null,
)
