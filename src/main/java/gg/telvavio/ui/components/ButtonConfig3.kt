/*
 * Describes a button's texts, an icon for each of the normal, hover and pressed states, and its
 * enabled and visible flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ButtonConfig3(
    val key: String,
    val title: String,
    val subtitle: String,
    val badge: String?,
    val description: String?,
    val normalIcon: Icon2?,
    val hoverIcon: Icon2?,
    val pressedIcon: Icon2?,
    val enabled: Boolean,
    val visible: Boolean,
)
