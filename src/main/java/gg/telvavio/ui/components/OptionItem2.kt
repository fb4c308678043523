/*
 * Immutable option entry with key, label and icon, unselected by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionItem2(
    val key: String,
    val label: String,
    val iconSource: Icon2,
    val selected: Boolean = false,
    val tooltip: String? = null
)
