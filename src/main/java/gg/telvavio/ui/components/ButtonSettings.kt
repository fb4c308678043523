/*
 * Button settings needing only a name and label; the rest default, with width 96.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

internal data class ButtonSettings(
    val name: String,
    val label: String,
    val icon: Icon2? = null,
    val size: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val width: Int = 96,
    val iconHolder: IconOverride = IconOverride()
)
