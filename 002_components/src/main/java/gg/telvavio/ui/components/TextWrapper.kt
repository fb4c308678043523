/*
 * Greedily wraps text to a pixel width: each input line is split on whitespace, words are appended
 * while the measured line still fits, and a word too wide on its own is broken up character by
 * character.
 */
package gg.telvavio.ui.components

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
