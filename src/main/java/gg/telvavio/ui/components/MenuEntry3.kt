/*
 * Holds a menu entry's name, label, icon and visibility and enabled flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuEntry3(
    val name: String,
    val label: String,
    val icon: Icon2,
    val visible: Boolean,
    val enabled: Boolean,
)
