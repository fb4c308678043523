/*
 * Plain record of a required icon, two optional icon variants, and caption texts.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Section5(
    val title: String?,
    val icon: Icon2,
    val hoverIcon: Icon2?,
    val activeIcon: Icon2?,
    val caption: String,
    val footnote: String
)
