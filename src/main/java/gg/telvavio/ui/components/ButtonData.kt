/*
 * Describes one button with a title, a subtitle and an optional icon; it starts disabled and uses
 * the PrimarySmall and NeutralSmall styles unless given others.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class ButtonData(
    val title: String,
    val subtitle: String,
    val icon: Icon2? = null,
    val enabled: Boolean = false,
    val primaryStyle: ButtonStyle2 = ButtonStyle2.PrimarySmall,
    val secondaryStyle: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val slot: ButtonSlot = ButtonSlot(),
)
