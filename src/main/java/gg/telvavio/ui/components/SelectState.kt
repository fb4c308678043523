/*
 * Holds a select's current option, its choices and optional icons; width defaults to the number of
 * choices.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SelectState(
    val options: SelectOption,
    val choices: List<SelectOption> = emptyList(),
    val isEnabled: Boolean = false,
    val icon: Icon2? = null,
    val width: Long = choices.size.toLong(),
    val tooltip: Icon2? = null,
)
