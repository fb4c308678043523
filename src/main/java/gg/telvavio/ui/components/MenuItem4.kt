/*
 * One menu entry, as listed in Banner actions, where selected and icon have no default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class MenuItem4(
    val id: String,
    val label: String,
    val selected: Boolean,
    val icon: Icon2?,
    val description: String = "",
)
