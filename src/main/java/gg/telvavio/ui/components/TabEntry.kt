/*
 * Holds the display and state data for one tab entry.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TabEntry(
    val name: String,
    val label: String,
    val icon: Icon2?,
    val selected: Boolean,
    val locked: Boolean,
    val tooltip: String?,
)
