/*
 * Holds an immutable selectable option keyed by id, with a required selection flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionItem3(
    val id: String,
    val label: String,
    val style: Icon2,
    val selected: Boolean
)
