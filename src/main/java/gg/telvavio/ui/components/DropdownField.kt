/*
 * Immutable dropdown field state with a name, the current value, an optional icon and an option
 * list that defaults to empty.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class DropdownField(
    val name: String,
    val value: String,
    val icon: Icon2?,
    val placeholder: String? = null,
    val options: List<DropdownOption> = emptyList(),
    val tooltip: String = "",
    val suffix: String? = null,
)
