/*
 * Labelled entry pairing a ToggleItem2 target with a TextInputConfig stored as its color.
 */
package gg.telvavio.ui.components

data class TintedAction(
    override val label: String,
    val target: ToggleItem2,
    val color: TextInputConfig,
) : Labelled
