/*
 * Record of a text block's font, metrics, position, size, padding and spacing, built by the tag
 * layout.
 */
package gg.telvavio.ui.components

internal data class TextLayout2(
    val font: Tag2,
    val bold: Boolean,
    val ascent: Int,
    val descent: Int,
    val text: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val padX: Int,
    val padY: Int,
    val lineSpacing: Int,
)
