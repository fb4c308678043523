/*
 * Immutable input to dropdown: key, label, current value, options, enabled flag and offset pair.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class DropdownModel(
    val key: String,
    val label: String,
    val value: String,
    val options: List<DropdownOption2>,
    val enabled: TextValue<Boolean>,
    val offset: ValuePair2,
)
