/*
 * Immutable button data that is disabled and selected by default, sized NeutralSmall.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class SelectButton(
    val label: String,
    val description: String,
    val icon: Icon2,
    val enabled: Boolean = false,
    val selected: Boolean = true,
    val size: ButtonStyle2 = ButtonStyle2.NeutralSmall,
)
