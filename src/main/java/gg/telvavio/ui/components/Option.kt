/*
 * Data for a selectable option: key, title and icon are required, and the rest default to a
 * neutral, bold, non-dismissible entry.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class Option(
    val key: String,
    val title: String,
    val icon: Icon2,
    val variant: ButtonStyle2 = ButtonStyle2.Neutral,
    val bold: Boolean = true,
    val subtitle: String? = null,
    val tooltip: String? = null,
    val dismissible: Boolean = false
)
