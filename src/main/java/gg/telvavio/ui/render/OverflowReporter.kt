/*
 * Tells a single listener when a laid-out text did not fit its width, and passes it the label, or
 * "?" when there is none.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.text.TextLayoutResult

object OverflowReporter {
    @Volatile
    var overflowListener: ((label: String, text: String) -> Unit)? = null

    fun reportOverflow(label: String?, text: String, layoutResult: TextLayoutResult) {
        // The volatile field is read once, so a concurrent change cannot take effect between the
        // null check and the call.
        val listener = overflowListener ?: return
        val lastLine = layoutResult.lineCount - 1
        if (lastLine < 0) return
        val singleLineCropped = layoutResult.lineCount == 1 &&
                layoutResult.multiParagraph.maxIntrinsicWidth > layoutResult.layoutInput.constraints.maxWidth + 0.5f
        if (singleLineCropped ||
            layoutResult.didOverflowWidth ||
            layoutResult.isLineEllipsized(lastLine) ||
            layoutResult.isWordBroken(text)
        ) {
            listener(label ?: "?", text)
        }
    }
}
