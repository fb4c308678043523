/*
 * Holds one wheel slice's display data, with separate icons for its normal, hover and pressed
 * states.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class WheelSegment(
    val id: String,
    val label: String?,
    val icon: Icon2?,
    val selectable: Boolean,
    val visible: Boolean,
    private val hint: String?,
    val tooltip: String,
    val hoverIcon: Icon2?,
    val pressedIcon: Icon2?,
)
