/*
 * Holds an optional icon for each interaction state; every state defaults to null, so unset states
 * carry no icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class IconSet(
    val normalIcon: Icon2? = null,
    val hoverIcon: Icon2? = null,
    val pressedIcon: Icon2? = null,
    val disabledIcon: Icon2? = null,
    val focusedIcon: Icon2? = null,
    val selectedIcon: Icon2? = null,
    val activeIcon: Icon2? = null
)
