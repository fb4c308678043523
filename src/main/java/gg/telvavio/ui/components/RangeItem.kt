/*
 * Labelled range between two text field states, with axis defaulting to "x" and length to 96.
 */
package gg.telvavio.ui.components

data class RangeItem(
    private val title: String,
    val from: TextFieldState,
    val to: TextFieldState,
    val axis: String = "x",
    val length: Int = 96
) : Labelled {
    override val label: String
        get() = title
}
