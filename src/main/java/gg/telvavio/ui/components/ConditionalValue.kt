/*
 * Labelled entry linking a target toggle, an optional SelectBox extra and an enabled flag.
 */
package gg.telvavio.ui.components

data class ConditionalValue(
    override val label: String,
    val target: ToggleItem2,
    val extra: SelectBox?,
    val isEnabled: Boolean
) : Labelled
