/*
 * Titled group of Choice2 options; choices default empty, placeholder defaults blank.
 */
package gg.telvavio.ui.components

data class ChoiceGroup(val title: String, val subtitle: String, val hint: String? = null,
    val choices: List<Choice2> = emptyList(), val placeholder: String = "",
)
