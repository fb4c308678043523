/*
 * Holds one styled text run with its start, end and width.
 */
package gg.telvavio.ui.components

internal class TextSpan(val style: EditorStyle, val text: String, val start: Int, val end: Int, val width: Int) {
    /** The item the run belongs to, its text and its row, as the filter bar reads them. */
    val item: EditorStyle get() = style
    val value: String get() = text
    val index: Int get() = end
}
