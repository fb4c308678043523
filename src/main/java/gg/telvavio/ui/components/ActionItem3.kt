/*
 * A setting control that is an action beside a toggle: its label and the toggle it carries.
 */
package gg.telvavio.ui.components

/** An action labelled [label] carrying the toggle [target]. */
data class ActionItem3(
    override val label: String,
    val target: ToggleItem2,
) : Labelled
