/*
 * An immutable menu entry with a key, label and icon. The shortcut is null unless one is given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuItem(
    val key: String,
    val label: String,
    val icon: Icon2,
    val shortcut: String? = null,
)
