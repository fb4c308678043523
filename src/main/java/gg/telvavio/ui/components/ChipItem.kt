/*
 * Immutable item data that by default uses the Neutral tone, is closable and has no icon name.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ChipItem(
    val title: String,
    val subtitle: String,
    val variant: Icon2,
    val tone: Tone = Tone.Neutral,
    val closable: Boolean = true,
    val iconName: String? = null,
)
