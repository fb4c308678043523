/*
 * Immutable style value: name, description and tooltip are required, while the icons and shortcut
 * may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentStyle4(
    val name: String,
    val description: String,
    val icon: Icon2?,
    val tooltip: String,
    val accent: Icon2?,
    val shortcut: String?,
    val trailingIcon: Icon2?
)
