/*
 * One selectable action with its text, command string, style and selection flag.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.components.ValidationState as Variant

data class ActionOption(
    val title: String,
    val description: String,
    val command: String,
    val style: Variant = Variant.Zero,
    val selected: Boolean = false
)
