/*
 * Wraps text into WrappedLine entries. wrapText turns the width into a character budget and splits
 * the text on line breaks, then wrapLine trims and chunks each line; every entry after the very
 * first is flagged as a continuation.
 */
package gg.telvavio.ui.components

/**
 * For example, width 550 gives 100 characters per line, while width 66 gives 12, which is raised
 * to the minimum of 24.
 */
fun wrapText(text: String, start: Int, width: Int): List<WrappedLine> {
    // Rough characters-per-line estimate from the available pixel width
    val charsPerLine = (width / 5.5f).toInt().coerceIn(24, 240)
    return text.lineSequence().toList().ifEmpty {
        listOf("")
    }.flatMapIndexed { index, line ->
        wrapLine(line, start, charsPerLine, index > 0)
    }
}

private fun wrapLine(text: String, start: Int, maxChars: Int, continuation: Boolean): List<WrappedLine> {
    val normalized = text.trimEnd()
    if (normalized.length <= maxChars) {
        return listOf(WrappedLine(start, normalized, continuation))
    }
    // Cuts at fixed character counts, even in the middle of a word: 250 characters with maxChars
    // 100 become chunks of 100, 100 and 50.
    return normalized.chunked(maxChars).mapIndexed { index, chunk ->
        WrappedLine(start, chunk, continuation || index > 0)
    }
}
