package gg.telvavio.ui.components

import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Icon

/**
 * An entry of a select menu, used for its options and its footer.
 */
data class SelectOption(
    val id: String,
    val label: String,
    val icon: Icon,
    val disabled: Boolean = false,
    val visible: Boolean = true,
    val variant: ButtonStyle = ButtonStyle.NeutralSmall,
)
