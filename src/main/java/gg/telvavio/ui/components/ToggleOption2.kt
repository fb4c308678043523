/*
 * A named toggle, unchecked by default, with optional tooltip and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ToggleOption2(
    val name: String,
    val label: String,
    val checked: Boolean = false,
    val tooltip: String? = null,
    val icon: Icon2? = null
)
