/*
 * Holds optional left, center and right icons plus a collapsed flag, defaulting to null and false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SlotLayout(
    val left: Icon2? = null,
    val center: Icon2? = null,
    val right: Icon2? = null,
    val collapsed: Boolean = false
)
