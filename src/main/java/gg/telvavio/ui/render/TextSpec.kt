/*
 * Groups a text string with its bold, italic, size and weight settings.
 */
package gg.telvavio.ui.render

private data class TextSpec(
    val text: String,
    val bold: Boolean,
    val size: Float,
    val weight: Int,
    val italic: Boolean,
)
