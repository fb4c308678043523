/*
 * Holds an immutable text-field state, the text plus an anchor-and-caret selection, and turns each
 * editing or pointer action into a new value. Moves funnel through moveCaret or the of factories,
 * which clamp offsets, and deletions reuse replaceSelection when a selection exists. Character
 * steps use previousCharIndex and nextCharIndex, so surrogate pairs move and delete as one unit.
 * Vertical moves prefer a MeasuredText mapping and fall back to newline arithmetic.
 */
package gg.telvavio.ui

data class TextFieldValue(val text: String, val selection: TextRange) {
    /**
     * Every constructor call and every copy runs these checks, so out-of-range offsets throw
     * IllegalArgumentException; unchecked offsets go through of or clampTo instead.
     */
    init {
        require(selection.start in 0..text.length) { "Text input anchor must stay within the editable value." }
        require(selection.end in 0..text.length) { "Text input caret must stay within the editable value." }
    }

    /**
     * The caret is the selection's end; start stays fixed as the anchor when extending.
     */
    val caret: Int
        get() = selection.end

    fun insert(input: String, maxLength: Int?): TextFieldValue = replaceSelection(input, maxLength)

    // give: maximum total text length, or null for no limit
    fun replaceSelection(
        replacement: String,
        give: Int? = null,
    ): TextFieldValue {
        // Example: text "hello", selection (1,3), limit 5 and replacement "XYZ" leave room for 5 -
        // (5 - 2) = 2 chars, giving "hXYlo" with caret 3. If the remaining text already exceeds
        // the limit, nothing is inserted but the selection is still removed.
        val min = selection.min
        val max = selection.max
        val insertable = if (give == null) {
            replacement.take(replacement.length)
        } else {
            val mayInsert = (give - (text.length - (max - min))).coerceAtLeast(0)
            replacement.take(if (mayInsert in 1 until replacement.length && replacement[mayInsert - 1].isHighSurrogate() && replacement[mayInsert].isLowSurrogate()) mayInsert - 1 else mayInsert)
        }
        return of(text.substring(0, min) + insertable + text.substring(max), min + insertable.length)
    }

    fun moveLeft(extend: Boolean): TextFieldValue {
        return if (extend) {
            // previousCharIndex(0) yields -1, so clampTo keeps the new end valid before the
            // constructor checks it.
            copy(selection = selection.copy(end = previousCharIndex(caret)).clampTo(text.length))
        } else if (!selection.isCollapsed) {
            of(text, selection.min)
        } else {
            of(text, previousCharIndex(caret))
        }
    }

    fun moveRight(extend: Boolean): TextFieldValue {
        return if (extend) {
            // At the text end nextCharIndex yields length + 1, which clampTo pulls back.
            copy(selection = selection.copy(end = nextCharIndex(caret)).clampTo(text.length))
        } else if (!selection.isCollapsed) {
            of(text, selection.max)
        } else {
            of(text, nextCharIndex(caret))
        }
    }

    fun moveVertically(delta: Int, measurement: MeasuredText?, extend: Boolean): TextFieldValue {
        // The layout mapping is used only when it was measured for this exact text; a null
        // measurement, stale text or a null result falls back to newline arithmetic.
        val target = if (measurement?.text == text) measurement.mapOffset(caret, delta) ?: lineTargetOffset(delta) else lineTargetOffset(delta)
        return moveCaret(target, extend)
    }

    fun moveWordLeft(extend: Boolean): TextFieldValue {
        return if (extend) {
            moveCaret(previousWordStart(caret), true)
        } else if (!selection.isCollapsed) {
            of(text, selection.min)
        } else {
            of(text, previousWordStart(caret))
        }
    }

    fun moveWordRight(extend: Boolean): TextFieldValue {
        return if (extend) {
            moveCaret(nextWordEnd(caret), true)
        } else if (!selection.isCollapsed) {
            of(text, selection.max)
        } else {
            of(text, nextWordEnd(caret))
        }
    }

    fun moveToDocumentStart(extend: Boolean): TextFieldValue = moveCaret(0, extend)

    fun moveToDocumentEnd(extend: Boolean): TextFieldValue = moveCaret(text.length, extend)

    fun moveToLineStart(extend: Boolean): TextFieldValue = moveCaret(lineStartOf(caret), extend)

    fun moveToLineEnd(extend: Boolean): TextFieldValue = moveCaret(lineEndOf(caret), extend)

    fun selectAll(): TextFieldValue = copy(selection = TextRange(0, text.length))

    fun selectWordAt(offset: Int): TextFieldValue = copy(selection = wordRangeAt(offset))

    fun selectUpTo(offset: Int): TextFieldValue = copy(selection = selection.copy(end = offset.coerceIn(0, text.length)))

    fun extendSelection(anchor: TextRange, target: Int): TextFieldValue {
        val anchored = anchor.clampTo(text.length)
        val targeted = wordRangeAt(target)
        // If the target word starts before the anchor range, the selection runs backward from the
        // anchor's far edge to the word start; otherwise it runs from the anchor's near edge to
        // whichever right edge is farther. Example: anchor (4,7) and target word (0,3) give
        // TextRange(7,0).
        val range = if (targeted.min < anchored.min) TextRange(anchored.max, targeted.min) else TextRange(anchored.min, maxOf(targeted.max, anchored.max))
        return copy(selection = range)
    }

    fun backspace(): TextFieldValue {
        return if (!selection.isCollapsed) {
            // Each delete removes an existing selection first; at the text boundary it returns
            // this unchanged.
            replaceSelection("", null)
        } else if (caret <= 0) {
            this
        } else {
            // Stepping by previousCharIndex removes a whole surrogate pair in one backspace.
            val start = previousCharIndex(caret)
            of(text.removeRange(start, caret), start)
        }
    }

    fun deleteWordBackward(): TextFieldValue {
        return if (!selection.isCollapsed) {
            replaceSelection("", null)
        } else if (caret <= 0) {
            this
        } else {
            val start = previousWordStart(caret)
            of(text.removeRange(start, caret), start)
        }
    }

    fun deleteForward(): TextFieldValue {
        return if (!selection.isCollapsed) {
            replaceSelection("", null)
        } else if (caret >= text.length) {
            this
        } else {
            val end = nextCharIndex(caret)
            of(text.removeRange(caret, end), caret)
        }
    }

    fun deleteWordForward(): TextFieldValue {
        return if (!selection.isCollapsed) {
            replaceSelection("", null)
        } else if (caret >= text.length) {
            this
        } else {
            val end = nextWordEnd(caret)
            of(text.removeRange(caret, end), caret)
        }
    }

    /**
     * Extending keeps the anchor and moves only the caret; otherwise the selection collapses at
     * the clamped target.
     */
    private fun moveCaret(target: Int, extend: Boolean): TextFieldValue {
        val clamped = target.coerceIn(0, text.length)
        return if (extend) copy(selection = selection.copy(end = clamped)) else of(text, clamped)
    }

    /**
     * Only the sign of delta matters: negative moves one line up, anything else one line down,
     * keeping the column but stopping at the target line's end. Example: in "ab\ncdef" with caret
     * 6 (column 3), moving up gives min(0 + 3, 2) = 2. Up from the first line goes to 0; down from
     * the last line goes to the text end.
     */
    private fun lineTargetOffset(delta: Int): Int {
        val lineStart = lineStartOf(caret)
        val column = caret - lineStart
        if (delta < 0) {
            if (lineStart == 0) {
                return 0
            }
            val previousBreak = lineStart - 1
            val previousStart = lineStartOf(previousBreak)
            return (previousStart + column).coerceAtMost(previousBreak)
        }
        val currentBreak = text.indexOf('\n', caret).let { if (it < 0) text.length else it }
        if (currentBreak >= text.length) {
            return text.length
        }
        val nextStart = currentBreak + 1
        val nextBreak = text.indexOf('\n', nextStart).let { if (it < 0) text.length else it }
        return (nextStart + column).coerceAtMost(nextBreak)
    }

    /**
     * Skips whitespace leftward, then walks back over code points of one TokenType. Example: in
     * "foo.bar" from offset 7 the Word run stops at 4; from 4 the Separator '.' gives 3.
     */
    private fun previousWordStart(offset: Int): Int {
        var i = offset.coerceIn(0, text.length)
        while (i > 0 && text[i - 1].isWhitespace()) {
            i--
        }
        if (i == 0) {
            return 0
        }
        val kind = classifyCodePoint(text.codePointBefore(i))
        while (i > 0 && classifyCodePoint(text.codePointBefore(i)) == kind) {
            i = previousCharIndex(i)
        }
        return i
    }

    private fun nextWordEnd(offset: Int): Int {
        var i = offset.coerceIn(0, text.length)
        while (i < text.length && text[i].isWhitespace()) {
            i++
        }
        if (i >= text.length) {
            return text.length
        }
        val kind = classifyCodePoint(text.codePointAt(i))
        while (i < text.length && classifyCodePoint(text.codePointAt(i)) == kind) {
            i = nextCharIndex(i)
        }
        return i
    }

    private fun previousCharIndex(offset: Int): Int {
        val clamped = offset.coerceIn(0, text.length)
        // Steps two chars only over a well-formed high/low surrogate pair. At offset 0 this
        // returns -1, so callers clamp or guard.
        return if (clamped >= 2 && text[clamped - 1].isLowSurrogate() && text[clamped - 2].isHighSurrogate()) clamped - 2 else clamped - 1
    }

    private fun nextCharIndex(offset: Int): Int {
        val clamped = offset.coerceIn(0, text.length)
        return if (clamped + 1 < text.length && text[clamped].isHighSurrogate() && text[clamped + 1].isLowSurrogate()) clamped + 2 else clamped + 1
    }

    private fun lineStartOf(offset: Int): Int {
        // Searching from offset - 1 keeps a newline exactly at offset on the current line; the
        // offset == 0 check stops a newline at index 0 from counting.
        val previousBreak = text.lastIndexOf('\n', (offset - 1).coerceAtLeast(0))
        return if (previousBreak < 0 || offset == 0) 0 else previousBreak + 1
    }

    private fun lineEndOf(offset: Int): Int {
        val lineBreak = text.indexOf('\n', offset.coerceIn(0, text.length))
        return if (lineBreak < 0) text.length else lineBreak
    }

    private fun wordRangeAt(offset: Int): TextRange {
        if (text.isEmpty()) {
            return TextRange.collapsed(0)
        }
        // Offsets past the end snap to the last char. Runs group by classifyChar, so whitespace
        // runs are selectable too: in "ab  cd", offset 2 gives (2,4).
        val anchor = offset.coerceIn(0, text.length - 1)
        val kind = classifyChar(text[anchor])
        var start = anchor
        while (start > 0 && classifyChar(text[start - 1]) == kind) {
            start--
        }
        var end = anchor + 1
        while (end < text.length && classifyChar(text[end]) == kind) {
            end++
        }
        return TextRange(start, end)
    }

    companion object {
        /**
         * The caret is coerced into range; by default it sits after the last char.
         */
        fun of(text: String, caret: Int = text.length): TextFieldValue {
            val position = caret.coerceIn(0, text.length)
            return TextFieldValue(text, TextRange.collapsed(position))
        }

        /**
         * Clamps both ends instead of throwing, unlike the primary constructor.
         */
        fun of(text: String, selection: TextRange): TextFieldValue = TextFieldValue(text, selection.clampTo(text.length))
    }
}

/** [TextFieldValue] under the name its other callers use; `CaretPosition.of` is [TextFieldValue.of]. */
typealias CaretPosition = TextFieldValue
