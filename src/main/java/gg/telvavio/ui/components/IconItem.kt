/*
 * Icon setting data with normal and hover color inputs, defaulting to glyph "x" at size 96.
 */
package gg.telvavio.ui.components

internal data class IconItem(
    val key: String,
    val kind: ToggleValue,
    val normalColor: SplitInput,
    val hoverColor: SplitInput,
    val glyph: String = "x",
    val size: Int = 96,
) : Labelled {
    override fun label(): String = key
}
