/*
 * One list row, with optional start and end icons, text and a selected flag.
 */
package gg.telvavio.ui.components

data class IconTextItem(
    val startIcon: ItemIcon?,
    val selected: Boolean,
    val text: String = "",
    val endIcon: ItemIcon? = null,
)
