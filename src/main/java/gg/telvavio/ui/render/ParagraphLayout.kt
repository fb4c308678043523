/*
 * Holds one text field's measured layout together with its position, scroll, selection and scale,
 * and maps pointer points to character offsets. Hit testing uses the multi-line edit layout when
 * there is one and otherwise the single-line layout, scrolled horizontally.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.TextLineInfo

/** One field's measured text. */
internal data class ParagraphLayout(
    val text: String,
    val key: String,
    val bounds: Bounds,
    val left: Float,
    val top: Float,
    private val scrollX: Float,
    val layout: TextLayoutResult,
    val editLayout: TextLayoutResult?,
    val scrollY: Float,
    val selectionStart: Int,
    val selectionEnd: Int,
    val cursorOffset: Int,
    val density: Float,
    val textSize: Float,
    val letterSpacing: Float,
    private val maxLines: Int,
    val textStyle: TextLineInfo?,
    val weight: Int?,
) {
    /**
     * Resolves [direction] against the current selection. Returns null if the paragraph has no edit layout.
     */
    fun selectionPath(direction: Float): PositionedText? {
        // With no edit layout the method returns null before any caret move is computed.
        editLayout ?: return null
        return computeCaretMove(text, selectionStart, selectionEnd, cursorOffset, direction)
    }

    /** Character offset at the given point, taken from the edit layout when there is one. */
    fun offsetForPosition(positionX: Float, positionY: Float): Int {
        val el = editLayout
        return if (el != null) {
            // Points become layout pixels by subtracting the field origin and multiplying by
            // density; e.g. positionX 110, left 100, density 2 gives localX 20. Vertical scroll is
            // added after scaling, and both axes clamp at 0, so points above or left of the field
            // hit the start.
            val localX = ((positionX - left) * density).coerceAtLeast(0f)
            val localY = ((positionY - top) * density + scrollY).coerceAtLeast(0f)
            el.getOffsetForPosition(Offset(localX, localY))
        } else {
            // Here horizontal scroll is added before scaling, and y stays 0, so only the first
            // line is hit-tested.
            val localX = ((positionX - left + scrollX) * density).coerceAtLeast(0f)
            layout.getOffsetForPosition(Offset(localX, 0f))
        }
    }
}
