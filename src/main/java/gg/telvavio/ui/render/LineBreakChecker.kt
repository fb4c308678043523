/*
 * Provides a composition-local text label that defaults to null, and a check for whether a line
 * wrap split a word without a hyphen.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextLayoutResult

val LocalTextLabel: ProvidableCompositionLocal<String?> =
    staticCompositionLocalOf { null }

internal fun TextLayoutResult.isWordBroken(text: String): Boolean {
    // The last line is skipped because its end is the end of the text.
    for (i in 0 until lineCount - 1) {
        val end = getLineEnd(i)
        // A break at either end of the text does not split a word.
        if (end < 1 || end >= text.length) continue
        val prev = text[end - 1]
        val curr = text[end]
        // Example: "hello" wrapped after "hel" gives end 3, with prev 'l' and curr 'l', so it
        // returns true.
        if (prev.isWhitespace() || curr.isWhitespace()) continue
        // Hyphen immediately before the break is a hyphenated wrap (e.g. "highly-" + "available"),
        // not a word being broken in two. Don't flag.
        if (prev == '-') continue
        return true
    }
    return false
}
