/*
 * Represents a selection as an anchor start and caret end that may run backward; min and max give
 * the ordered span in either direction.
 */
package gg.telvavio.ui

data class TextRange(val start: Int, val end: Int) {
    val min: Int get() = minOf(start, end)
    val max: Int get() = maxOf(start, end)

    val isCollapsed: Boolean
        get() = start == end

    fun clampTo(size: Int): TextRange = TextRange(start.coerceIn(0, size), end.coerceIn(0, size))

    companion object {
        fun collapsed(offset: Int): TextRange = TextRange(offset, offset)
    }
}
