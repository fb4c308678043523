/*
 * Groups a title with line spans, text lines and overall float size.
 */
package gg.telvavio.ui.components

class BubbleGroup(
    val title: String,
    val lines: List<LineSpan>,
    val glyphs: List<TextLine>,
    val width: Float,
    val height: Float
) {
    /**
     * Widest line span, or 0 when there are no lines.
     */
    val maxLineWidth = lines.maxOfOrNull { it.width } ?: 0f
}
