/*
 * Keyed, styled record whose order defaults to 118 and whose label is its key.
 */
package gg.telvavio.ui.components

data class Icon(
    val key: String,
    val style: ToggleItem2,
    val layout: TextInputConfig,
    val order: Int = 118
) : Labelled {
    override val label: String get() = key
}
