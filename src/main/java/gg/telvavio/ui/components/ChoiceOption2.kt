/*
 * A selectable option that, unless told otherwise, takes a shared theme color and starts
 * unselected and not visible.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ChoiceOption2(
    val name: String,
    val value: String,
    val type: Color = ThemeHolder.themeColor36,
    val hint: String? = null,
    val selected: Boolean = false,
    val visible: Boolean = false
)
