/*
 * Describes a button by id, label, optional icon and its action style.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class ButtonSpec4(
    val id: String,
    val label: String,
    val icon: Icon2?,
    val action: ButtonStyle2,
)
