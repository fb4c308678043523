/*
 * Holds the title, subtitle, optional hint and optional icon for one text entry.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TextEntry2(
    val title: String,
    val subtitle: String,
    val hint: String?,
    val icon: Icon2?
)
