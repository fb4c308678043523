/*
 * Labelled item carrying a badge; dismissible stays false unless it is set.
 */
package gg.telvavio.ui.components

data class FlagItem(
    private val title: String,
    val badge: SelectBox,
    val dismissible: Boolean = false
) : Labelled {
    override val label: String
        get() = title
}
