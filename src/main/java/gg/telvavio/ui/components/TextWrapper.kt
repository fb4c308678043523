/*
 * Greedily wraps text to a pixel width: each input line is split on whitespace, words are appended
 * while the measured line still fits, and a word too wide on its own is broken up character by
 * character.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle
import kotlin.math.ceil

fun wrapText(text: String, maxWidthPx: Int): String {
    // 8 px are held back; with maxWidthPx 5 the limit clamps to 1 rather than going negative.
    val widthLimit = (maxWidthPx - 8).coerceAtLeast(1)
    val lines = mutableListOf<String>()
    text.split('\n').forEach { line ->
        if (line.isBlank()) {
            lines.add("")
            return@forEach
        }
        val words = line.trim().split(Regex("\\s+"))
        var current = ""
        words.forEach { word ->
            val candidate = if (current.isEmpty()) word else "$current $word"
            if (fitsWidth(widthLimit, candidate)) {
                current = candidate
            } else {
                if (current.isNotEmpty()) lines.add(current)
                current = ""
                // A word that does not fit is broken up character by character
                word.forEach { ch ->
                    if (current.isNotEmpty() && !fitsWidth(widthLimit, current + ch)) {
                        lines.add(current)
                        current = ""
                    }
                    current += ch
                }
            }
        }
        if (current.isNotEmpty()) lines.add(current)
    }
    return lines.joinToString("\n")
}

private fun fitsWidth(widthLimitPx: Int, text: String): Boolean {
    return TextMeasurer.measureBodyAtLeast(text, 12f) <= widthLimitPx
}

/*
 * Greedy word wrapping: wrapText splits on newlines and whitespace, cuts words too wide for
 * maxWidth into character chunks, then packs words into lines. Every width check goes through
 * countLines, which measures at fontSize times scale and divides back by scale.
 */
internal class TextWrapper(private val scale: Float) {

    // Rounded-up measured width of the text in unscaled units, plus one.
    fun countLines(text: String, fontSize: Float, style: TextStyle): Int {
        if (text.isEmpty()) return 0
        val scaledSize = fontSize * scale
        // Only TextStyle.Body uses the body measurer; every other style is measured as medium.
        val width = if (style === TextStyle.Body) TextMeasurer.measureBody(
            text, scaledSize
        ) else TextMeasurer.measureMedium(text, scaledSize)
        // Example: scale 2 and measured width 13 give ceil(6.5) = 7, plus one returns 8.
        return ceil(width / scale).toInt() + 1
    }

    fun wrapText(text: String, fontSize: Float, style: TextStyle, maxWidth: Int): List<String> =
        text.split('\n').flatMap { line ->
            val words = line.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            val broken = words.flatMap { breakLongWord(it, fontSize, style, maxWidth) }
            // A blank or whitespace-only input line still yields one empty string, so blank lines
            // survive in the output.
            val lineResult = if (broken.isEmpty()) { listOf("") } else {
                val lines = mutableListOf<String>()
                var current = ""
                for (word in broken) {
                    val wouldBe = if (current.isEmpty()) word else "$current $word"
                    // Because an empty current is never flushed, the first word on a line is
                    // always placed, even when it alone exceeds maxWidth.
                    if (current.isNotEmpty() && countLines(wouldBe, fontSize, style) > maxWidth) {
                        lines.add(current)
                        current = word
                    } else {
                        current = wouldBe
                    }
                }
                lines.add(current)
                lines
            }
            lineResult
        }

    // Splits a word wider than maxWidth into chunks of characters that fit.
    private fun breakLongWord(word: String, fontSize: Float, style: TextStyle, maxWidth: Int): List<String> {
        if (countLines(word, fontSize, style) <= maxWidth) return listOf(word)
        val result = mutableListOf<String>()
        var current = ""
        for (c in word) {
            val candidate = current + c
            // A single character wider than maxWidth still becomes its own chunk, so no chunk is
            // ever empty.
            if (current.isNotEmpty() && countLines(candidate, fontSize, style) > maxWidth) {
                result.add(current)
                current = c.toString()
            } else {
                current = candidate
            }
        }
        if (current.isNotEmpty()) result.add(current)
        return result
    }
}
