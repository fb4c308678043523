/*
 * Named group of choice options with an enabled flag and a nullable action.
 */
package gg.telvavio.ui.components

data class OptionGroup3(
    val name: String,
    val options: List<ChoiceOption2>,
    val enabled: Boolean,
    val action: ItemTag?
)
