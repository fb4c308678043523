/*
 * Builds a comparable snapshot of a paragraph's editing state and the screen-space vertical span
 * around its cursor; both treat a null weight as cursor index 0.
 */
package gg.telvavio.ui.render

internal object CursorBounds {
    fun toSnapshot(paragraph: ParagraphLayout): TextRun = TextRun(
        label = paragraph.text,
        startIndex = paragraph.weight ?: 0,
        endIndex = paragraph.layout.layoutInput.text.length,
        depth = paragraph.layout.layoutInput.text.text.hashCode(),
        alpha = paragraph.bounds.y,
    )

    // Vertical span around the cursor, widened by one cursor height above and below.
    fun cursorSpan(paragraph: ParagraphLayout): Pair<Float, Float> {
        val editableLayout = paragraph.editLayout ?: paragraph.layout
        val startIndex = paragraph.weight ?: 0
        // Clamping keeps the cursor index within 0..text length.
        val rect = editableLayout.getCursorRect(startIndex.coerceIn(0, editableLayout.layoutInput.text.length))
        // The 0.01 floor prevents division by zero; e.g. rect 40..60, scrollY 10, density 2, top
        // 100 gives 115..125, which widens to 105..135.
        val scale = paragraph.density.coerceAtLeast(0.01f)
        val top = paragraph.top + (rect.top - paragraph.scrollY) / scale
        val bottom = paragraph.top + (rect.bottom - paragraph.scrollY) / scale
        val padding = bottom - top
        return (top - padding) to (bottom + padding)
    }
}
