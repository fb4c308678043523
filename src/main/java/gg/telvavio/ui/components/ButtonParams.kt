/*
 * Immutable settings for a button with label, icon key and style required; width and both size
 * styles are private, so only the class reads them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class ButtonParams(
    val label: String,
    val iconKey: String,
    val style: Icon2,
    val compact: Boolean = false,
    private val width: Int = 136,
    private val primarySize: ButtonStyle2 = ButtonStyle2.PrimarySmall,
    private val secondarySize: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val tooltip: String? = null
)
