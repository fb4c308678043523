/*
 * Row data that build turns into one button each.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

/**
 * Label also forms the row id, so duplicate labels give duplicate ids.
 */
data class RowEntry(
    val label: String,
    val text: String,
    val icon: Icon2?,
    val variant: ButtonStyle2 = ButtonStyle2.Default,
    val width: Int? = null,
    val hint: String? = null,
)
