/*
 * Pairs a display label with a value; the other fields are optional.
 */
package gg.telvavio.ui.components

data class ChoiceOption(
    val label: String,
    val value: String,
    val disabled: Boolean = false,
    val icon: gg.telvavio.ui.Icon2? = null,
    val hint: String? = null,
) {
}
