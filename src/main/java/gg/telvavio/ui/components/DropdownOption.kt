/*
 * Pairs a dropdown option's value with a ServerKind that serves as its icon.
 */
package gg.telvavio.ui.components

data class DropdownOption(
    val value: String,
    val icon: ServerKind,
)
