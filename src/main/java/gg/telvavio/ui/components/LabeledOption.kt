/*
 * An option value with its label; hint defaults to empty and selected to false.
 */
package gg.telvavio.ui.components

data class LabeledOption(
    val value: String,
    val label: String,
    val hint: String = "",
    val selected: Boolean = false,
)
