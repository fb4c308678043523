/*
 * Pairs a text key with the whole-line scroll position that PageScroller returns, or with the caret
 * position computeCaretMove gives a field's text.
 */
package gg.telvavio.ui.render

data class PositionedText(val key: String, val position: Int)

/**
 * Where the caret of [text] goes when moved by [direction] (negative back, positive forward): a
 * selection from [selectionStart] to [selectionEnd] collapses to its start or end, a caret at
 * [cursorOffset] moves one character; null for no direction.
 */
internal fun computeCaretMove(text: String, selectionStart: Int, selectionEnd: Int, cursorOffset: Int, direction: Float): PositionedText? {
    if (direction == 0f || direction.isNaN()) return null
    val position = when {
        selectionStart != selectionEnd && direction < 0f -> minOf(selectionStart, selectionEnd)
        selectionStart != selectionEnd -> maxOf(selectionStart, selectionEnd)
        direction < 0f -> cursorOffset - 1
        else -> cursorOffset + 1
    }
    return PositionedText(text, position.coerceIn(0, text.length))
}
