/*
 * Holds a name, description, enabled flag and four optional Icon2 values for normal, hover,
 * pressed and disabled.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Appearance(
    val name: String,
    val description: String,
    val enabled: Boolean,
    val normalColor: Icon2?,
    val hoverColor: Icon2?,
    val pressedColor: Icon2?,
    val disabledColor: Icon2?,
)
