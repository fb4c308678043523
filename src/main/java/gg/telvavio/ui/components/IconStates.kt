/*
 * Groups optional icons per interaction state; every state defaults to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class IconStates(
    val normal: Icon2? = null,
    val hovered: Icon2? = null,
    val pressed: Icon2? = null,
    val disabled: Icon2? = null
)
