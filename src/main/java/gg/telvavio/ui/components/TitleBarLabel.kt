/*
 * Groups a title bar's title, icon, caption and bold flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TitleBarLabel(
    val title: String,
    val icon: Icon2,
    val caption: String,
    val bold: Boolean
)
