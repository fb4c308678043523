/*
 * Holds optional Icon2 values for a component's parts, its interaction states and its status
 * states; each field defaults to null on its own, so any subset can be given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class StyleValues(
    val background: Icon2? = null,
    val border: Icon2? = null,
    val text: Icon2? = null,
    val icon: Icon2? = null,

    val hover: Icon2? = null,
    val pressed: Icon2? = null,
    val disabled: Icon2? = null,

    val focused: Icon2? = null,
    val selected: Icon2? = null,
    val error: Icon2? = null,
    val success: Icon2? = null,
    val warning: Icon2? = null,
)
