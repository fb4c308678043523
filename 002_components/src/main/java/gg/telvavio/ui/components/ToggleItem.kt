/*
 * Immutable item with a title, a selection flag, an Icon2 variant and a hint, none of them
 * defaulted.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ToggleItem(
    val title: String,
    val selected: Boolean,
    val variant: Icon2,
    val hint: String,
)
