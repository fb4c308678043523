/*
 * Edits colour markup in Markdown text, where a colour is an HTML `<span
 * data-color="key">…</span>` pair. parseSpans pairs open and close tags with a stack and reports
 * only coloured spans. applyStyleToRange and insertSpanAt use those spans to recolour a selection,
 * or to insert or remove a span at a caret, and return the new text with its selection. For a real
 * selection every char in the affected region gets a colour, and renderSpans rebuilds the tags
 * from scratch, merging neighbouring chars of equal colour. stripColorSpans uses the same parse to
 * drop colour tags entirely.
 */
package gg.telvavio.ui

/**
 * Three alternatives: a coloured open tag whose key of 1 to 16 ASCII letters is group 1, any other
 * `<span …>` open tag, and a close tag; group 1 is null for the last two.
 */
private val spanPattern = Regex(
    """<span\s+data-color\s*=\s*"([A-Za-z]{1,16})"\s*>|<span\b[^<>]*>|</span\s*>""",
    RegexOption.IGNORE_CASE,
)

// Leading Markdown markers of a line: blockquotes, headings, list bullets, ordered list numbers
// and task checkboxes, in any repetition.
internal val markdownPrefixPattern = Regex(
    """^[ \t]*(?:(?:>[ \t]?)|(?:(?:#{1,6}|[-*+]|\d{1,9}[.)])[ \t]+(?:\[[ xX]][ \t]+)?))*""",
)

// Lines that are pure structure: details/summary tags, thematic breaks and setext underlines.
internal val structuralLinePattern = Regex(
    """^\s*(?:</?details\b.*|<summary\b.*|(?:-[ \t]*){3,}|(?:\*[ \t]*){3,}|(?:_[ \t]*){3,}|=+[ \t]*|-+[ \t]*)$""",
    RegexOption.IGNORE_CASE,
)

// Opening hash sequence of an ATX heading.
internal val atxHeadingPattern = Regex("""^[ \t]{0,3}#{1,6}(?:[ \t]|$)""")

// Optional closing hash sequence of an ATX heading.
internal val atxClosingSequencePattern = Regex("""[ \t]+#+[ \t]*$""")

private fun openSpanTag(colorKey: String) = """<span data-color="$colorKey">"""

/**
 * Parse coloured [SpanMatch]es from [text]. A `</span>` closes the most recently opened tag on
 * the stack, so nesting is preserved; foreign `<span …>` tags take part in the pairing but are
 * never reported.
 */
private fun parseSpans(text: String): List<SpanMatch> {
    // Fast exit: without this attribute text no coloured open tag can match, so the regex scan is
    // skipped.
    if (!text.contains("data-color", ignoreCase = true)) return emptyList()
    val result = ArrayList<SpanMatch>()
    // Open tag stack; each Pair carries the tag's range plus the lowercased colour key, or
    // `null` for a foreign `<span …>`.
    val stack = ArrayDeque<Pair<IntRange, String?>>()
    for (match in spanPattern.findAll(text)) {
        if (match.value.startsWith("</")) {
            // Close tags with an empty stack and closes of foreign spans are ignored.
            val open = stack.removeLastOrNull() ?: continue
            val color = open.second ?: continue
            result.add(
                SpanMatch(
                    openStart = open.first.first,
                    openEnd = open.first.last + 1,
                    closeStart = match.range.first,
                    closeEnd = match.range.last + 1,
                    color = color,
                ),
            )
        } else {
            // Null for a foreign `<span …>`, which is still pushed so that its `</span>` pairs
            // with it rather than with an enclosing coloured span; lowercasing makes keys compare
            // regardless of case.
            val allowedColor = match.groups[1]?.value?.lowercase()
            stack.addLast(match.range to allowedColor)
        }
    }
    // Unclosed tags are dropped.
    return result.sortedBy { it.openStart }
}

/**
 * True for rows such as `|---|:--:|`, which have at least one pipe and one dash and nothing but
 * pipes, dashes, colons, spaces and tabs.
 */
private fun isTableDelimiterLine(line: String): Boolean =
    line.contains('|') && line.contains('-') &&
        line.all { it == '|' || it == '-' || it == ':' || it == ' ' || it == '\t' }

internal fun isTableDelimiter(line: String): Boolean = isTableDelimiterLine(line)

private fun insertSpanAt(text: String, cursor: Int, tags: List<SpanMatch>, color: HighlightColor?): TextFieldValue {
    // Because tags are sorted by openStart, the last span enclosing the cursor is the innermost
    // one.
    if (color == null) {
        // Cursor "clear color" only removes an ACTIVE span the cursor is inside; no active span -> no-op.
        val active = tags.lastOrNull { cursor >= it.openEnd && cursor <= it.closeStart }
            ?: return TextFieldValue.of(text, cursor)
        // The close tag is removed first because it lies after the open tag, so the open tag's
        // offsets are still valid for the second removal.
        val stripped = text.removeRange(active.closeStart, active.closeEnd).removeRange(active.openStart, active.openEnd)
        // The cursor lies after the open tag, so it moves left by exactly that tag's length; the
        // close tag is at or after the cursor and does not shift it.
        val base = cursor - (active.openEnd - active.openStart)
        return TextFieldValue.of(stripped, base)
    }
    // Cursor colour starts a NEW nested span; it never toggles an enclosing one closed.
    val open = openSpanTag(color.key)
    // Example: key `red` on text `ab` with cursor 1 gives `a<span data-color="red"></span>b` with
    // the caret at 1 + 23 = 24, between the empty tags.
    val newText = text.substring(0, cursor) + open + "</span>" + text.substring(cursor)
    return TextFieldValue.of(newText, cursor + open.length)
}

// Input to the renderer: a char with its desired colour and whether it lies inside the selection.
private data class StyledChar(val ch: Char, val color: String?, val inRange: Boolean)

/**
 * Recolours the selection with [color], or clears its colour when [color] is null, and returns the
 * new text with the selection mapped onto the rebuilt markup.
 */
internal fun applyStyleToRange(text: String, range: TextRange, color: HighlightColor?): TextFieldValue {
    val r = range.clampTo(text.length)
    val tags = parseSpans(text)
    if (r.isCollapsed) return insertSpanAt(text, MarkdownLineIndex(text).clampToContent(r.min), tags, color)
    val s = r.min
    val e = r.max
    // Expand the working range to fully encompass any parsed span the selection overlaps, so
    // the span's tags are re-emitted whole by the renderer.
    val workingS = minOf(s, tags.filter { it.openStart <= e && it.closeEnd >= s }.minOfOrNull { it.openStart } ?: s)
    val workingE = maxOf(e, tags.filter { it.openStart <= e && it.closeEnd >= s }.maxOfOrNull { it.closeEnd } ?: e)
    /**
     * Sorting by start makes the walk below meet edges in text order: an open edge pushes its
     * colour and a close edge pops, so the stack top is the colour of the innermost enclosing
     * span.
     */
    val edges = tags.filter { it.openStart >= workingS && it.closeEnd <= workingE }
        .flatMap {
            listOf(
                ActiveEdge(it.openStart, it.openEnd, it.color),
                ActiveEdge(it.closeStart, it.closeEnd, null),
            )
        }
        .sortedBy { it.start }
    val index = MarkdownLineIndex(text)
    val styled = ArrayList<StyledChar>(workingE - workingS)
    val colorStack = ArrayDeque<String>()
    var ei = 0
    var i = workingS
    while (i < workingE) {
        val edge = edges.getOrNull(ei)
        if (edge != null && edge.start == i) {
            if (edge.color != null) colorStack.addLast(edge.color) else colorStack.removeLastOrNull()
            // Tag characters are skipped rather than copied, because renderSpans emits fresh tags
            // for the whole working range.
            i = edge.end
            ei++
            continue
        }
        val c = text[i]
        // Selection is tested against the clamped range, not the working range, so chars pulled in
        // only by expansion keep their inherited colour.
        val inRng = i >= r.min && i < r.max
        // Only chars the line index treats as Markdown text keep a colour.
        val assigned = if (index.isMarkdownText(i)) (if (inRng) color?.key else colorStack.lastOrNull()) else null
        styled.add(StyledChar(c, assigned, inRng))
        i = i + 1
    }
    val rendered = renderSpans(styled)
    /**
     * Text outside the working range is copied unchanged, so offsets before workingS stay valid.
     */
    val prefix = text.substring(0, workingS)
    val suffix = text.substring(workingE)
    val newText = prefix + rendered.text + suffix
    // `rendered.start` is -1 when no selected char was emitted; the caret then goes after the
    // rendered content.
    val newRange = if (rendered.start >= 0) {
        TextRange(workingS + rendered.start, workingS + rendered.end)
    } else {
        TextRange.collapsed(workingS + rendered.text.length)
    }
    return TextFieldValue.of(newText, newRange)
}

// Walk [inputChars] grouping consecutive chars by colour. A run of whitespace other than '\n'
// keeps a colour only when the previous coloured char on the same line and the next char on the
// same line share it; otherwise the run is uncoloured. Returns the new text plus the range
// covered by `inRange` chars (or -1 if there are none).
private fun renderSpans(inputChars: List<StyledChar>): RenderedSpans {
    val groupColor = arrayOfNulls<String>(inputChars.size)
    var prevOnSameLine: String? = null
    run {
        var i = 0
        while (i < inputChars.size) {
            val sc = inputChars[i]
            when {
                // A newline ends the line, so no colour bridges whitespace across it.
                sc.ch == '\n' -> prevOnSameLine = null
                sc.ch.isWhitespace() -> {
                    // Collapse the whole whitespace run so spaces AND tabs both bridge selections.
                    var j = i
                    while (j < inputChars.size && inputChars[j].ch.isWhitespace() && inputChars[j].ch != '\n') j++
                    val nextOnSameLine = inputChars.getOrNull(j)
                        ?.takeIf { it.ch != '\n' }
                        ?.color
                    // Example: in `a b` with both letters red the space becomes red; with b blue,
                    // or when the run reaches a newline or the end, it is uncoloured. The run
                    // itself never changes prevOnSameLine.
                    val bridged = if (prevOnSameLine != null && prevOnSameLine == nextOnSameLine) prevOnSameLine else null
                    for (t in i until j) groupColor[t] = bridged
                    i = j
                    continue
                }
                else -> {
                    groupColor[i] = sc.color
                    prevOnSameLine = sc.color
                }
            }
            i++
        }
    }

    val out = StringBuilder(inputChars.size + 32)
    var currentColor: String? = null
    var newStart = -1
    var newEnd = -1
    inputChars.forEachIndexed { idx, sc ->
        val desired = groupColor[idx]
        // Tags are emitted only where the colour changes, so equal neighbours share one span and
        // uncoloured runs get no tags.
        if (desired != currentColor) {
            if (currentColor != null) out.append("</span>")
            if (desired != null) out.append(openSpanTag(desired))
            currentColor = desired
        }
        // newStart is taken after any open tag just appended, so the selection starts inside the
        // span: selected `ab` in red renders as `<span data-color="red">ab</span>` with range 23
        // to 25.
        if (sc.inRange && newStart < 0) newStart = out.length
        out.append(sc.ch)
        if (sc.inRange) newEnd = out.length
    }
    if (currentColor != null) out.append("</span>")

    return RenderedSpans(out.toString(), newStart, newEnd)
}

// Removes the open and close tags of every parsed colour span, keeping their content.
internal fun stripColorSpans(text: String): String {
    val spans = parseSpans(text)
    if (spans.isEmpty()) return text
    // The tag ranges never overlap, since each comes from a distinct regex match, so after sorting
    // the copy below only moves forward; foreign spans are not in the parse and stay in the text.
    val tagRanges = spans
        .flatMap { listOf(it.openStart until it.openEnd, it.closeStart until it.closeEnd) }
        .sortedBy { it.first }
    return buildString(text.length) {
        var cursor = 0
        tagRanges.forEach { tagRange ->
            append(text, cursor, tagRange.first)
            // Resume copying just past the removed tag.
            cursor = tagRange.last + 1
        }
        append(text, cursor, text.length)
    }
}
