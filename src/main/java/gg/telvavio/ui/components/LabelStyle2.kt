/*
 * Label text and hint, a level defaulting to 0 and an optional weight.
 */
package gg.telvavio.ui.components

data class LabelStyle2(
    val label: String = "",
    val hint: String = "",
    val level: Int = 0,
    val weight: Float? = null,
)
