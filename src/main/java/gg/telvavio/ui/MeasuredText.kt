/*
 * Pairs a text snapshot with a layout callback mapping an offset and vertical step to a new
 * offset, rejecting offsets outside the text and clamping results into it.
 */
package gg.telvavio.ui

class MeasuredText private constructor(val text: String, private val measure: (Int, Int) -> Int?) {
    fun mapOffset(offset: Int, delta: Int): Int? {
        if (offset !in 0..text.length) {
            return null
        }
        return measure(offset, delta)?.coerceIn(0, text.length)
    }

    companion object {
        fun measured(text: String, measure: (Int, Int) -> Int?): MeasuredText = MeasuredText(text, measure)
    }
}
