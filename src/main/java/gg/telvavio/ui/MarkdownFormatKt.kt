/*
 * Applies Markdown-style formatting to a string and a selection, returning the rewritten text
 * together with the caret or selection to show next, all as character offsets. applyStyle
 * dispatches each style to a helper. Inline styles wrap or unwrap the selected characters.
 * Headings, lists and quotes first widen the selection to whole lines with lineRangeAt and then
 * rewrite each line's prefix. Code blocks and spoilers wrap those whole lines in a fence or a
 * details element. Every style is a toggle, so applying it to text that already carries it removes
 * it; insertLink instead replaces the selection with a link or image built from a checked URL.
 */
package gg.telvavio.ui

/**
 * The url parameter is read only by the Spoiler branch, where it becomes the escaped summary text
 * of the details block rather than a link target.
 */
fun applyStyle(text: String, range: TextRange, format: TextFormat, url: String): CaretPosition {
    val selection = range.clampTo(text.length)
    return when (format) {
        TextFormat.Bold -> toggleWrap(text, selection, "**", "**")
        TextFormat.Italic -> toggleWrap(text, selection, "*", "*")
        TextFormat.Underline -> toggleWrap(text, selection, "<u>", "</u>")
        TextFormat.Strikethrough -> toggleWrap(text, selection, "~~", "~~")
        TextFormat.Heading1 -> transformLines(text, selection) { it.toggleLinePrefix("# ") }
        TextFormat.Heading2 -> transformLines(text, selection) { it.toggleLinePrefix("## ") }
        TextFormat.Heading3 -> transformLines(text, selection) { it.toggleLinePrefix("### ") }
        TextFormat.BulletList -> transformLines(text, selection, ::formatBulletLines)
        TextFormat.OrderedList -> transformLines(text, selection, ::formatOrderedLines)
        TextFormat.Quote -> transformLines(text, selection, ::formatQuoteLines)
        TextFormat.CodeBlock -> toggleCodeBlock(text, selection)
        TextFormat.Spoiler -> toggleSpoiler(text, selection, url)
    }
}

fun insertLink(text: String, range: TextRange, label: String, url: String, isImage: Boolean): CaretPosition {
    val selection = range.clampTo(text.length)
    // A URL that sanitizeUrl rejects leaves the text untouched, and only the clamped selection is
    // handed back.
    val destination = url.sanitizeUrl() ?: return CaretPosition.of(text, selection)
    val selectedText = text.substring(selection.min, selection.max)
    // The visible label falls back from the given label to the selected text and then to the
    // trimmed URL, so an empty selection with a blank label still produces readable link text.
    val visibleLabel = label.ifBlank { selectedText.ifBlank { url.trim() } }
    val escapedLabel = visibleLabel.escapeBrackets()
    val markup = (if (isImage) "![" else "[") + escapedLabel + "](" + destination + ")"
    val result = text.replaceRange(selection.min, selection.max, markup).toString()
    val labelStart = selection.min + if (isImage) 2 else 1
    return CaretPosition.of(result, TextRange(labelStart, labelStart + escapedLabel.length))
}

/**
 * Toggles a pair of inline delimiters. An empty selection gets an empty pair, delimiters inside or
 * directly around the selection are removed, and otherwise the non-blank core of the selection is
 * wrapped.
 */
private fun toggleWrap(text: String, selection: TextRange, opening: String, closing: String): CaretPosition {
    val start = selection.min
    val end = selection.max
    if (selection.isCollapsed) {
        val result = text.substring(0, start) + opening + closing + text.substring(end)
        // The caret lands between the new delimiters, so typing goes inside them.
        return CaretPosition.of(result, start + opening.length)
    }

    val selected = text.substring(start, end)
    // The selection itself includes the delimiters, so they are stripped, and the remaining
    // content stays selected at the same start.
    if (isWrapped(selected, opening, closing)) {
        val unwrapped = selected.removePrefix(opening).removeSuffix(closing)
        val result = text.replaceRange(start, end, unwrapped).toString()
        return CaretPosition.of(result, TextRange(start, start + unwrapped.length))
    } else if (isWrappedAt(text, start, end, opening, closing)) {
        // The closing delimiter is removed first because removing the opening one would shift
        // every later index, including end.
        val result = text.removeRange(end, end + closing.length).removeRange(start - opening.length, start)
        return CaretPosition.of(result, TextRange(start - opening.length, end - opening.length))
    }

    val firstNonWhitespace = selected.indexOfFirst { !it.isWhitespace() }
    // Whitespace-only selections have no core to isolate, so the whole selection is wrapped.
    if (firstNonWhitespace < 0) {
        val result = text.substring(0, start) + opening + selected + closing + text.substring(end)
        return CaretPosition.of(result, TextRange(start + opening.length, end + opening.length))
    }

    val lastNonWhitespace = selected.indexOfLast { !it.isWhitespace() } + 1
    val leading = selected.substring(0, firstNonWhitespace)
    val core = selected.substring(firstNonWhitespace, lastNonWhitespace)
    val trailing = selected.substring(lastNonWhitespace)
    // Leading and trailing whitespace stays outside the delimiters, because CommonMark does not
    // treat a delimiter run next to whitespace as emphasis. For example, " bold " becomes "
    // **bold** " with only "bold" selected.
    val formattedSelection = leading + opening + core + closing + trailing
    val result = text.substring(0, start) + formattedSelection + text.substring(end)
    val coreStart = start + leading.length + opening.length
    return CaretPosition.of(result, TextRange(coreStart, coreStart + core.length))
}

/**
 * Wraps whole lines in a details element whose summary is the given text, or unwraps them when the
 * tags already enclose the lines or sit directly around them.
 */
private fun toggleSpoiler(text: String, selection: TextRange, summary: String): CaretPosition {
    val lines = lineRangeAt(text, selection)
    val matchingOpenTag = Regex("<details>\\n<summary>[^\\n]*</summary>\\n\\n")
    val openPrefix = text.substring(0, lines.first)
    val openTagStart = openPrefix.lastIndexOf("<details>\n<summary>")
    // The last opening sequence before the lines counts only if the rest of the prefix, right up
    // to the lines, is exactly one complete opening tag and blank line.
    val hasOpenTag = openTagStart >= 0 && matchingOpenTag.matches(openPrefix.substring(openTagStart))
    val afterLines = text.substring(lines.second)
    // 11 is the length of "\n</details>", which must be followed by the end of the text or a
    // newline so that a longer line is not taken for the closing tag.
    val hasCloseTag = afterLines.startsWith("\n</details>") &&
        (afterLines.length == 11 || afterLines.getOrNull(11) == '\n')

    // When both tags surround the lines, the span grows to include them so that the check below
    // unwraps them.
    val levels = if (hasOpenTag && hasCloseTag) LineSpan(openTagStart, lines.second + 11) else lines
    val levelText = text.substring(levels.first, levels.second)
    val openTag = "<details>\n<summary>${summary.escapeHtml()}</summary>\n\n"
    val closeTag = "\n</details>"
    val summaryBodySeparator = levelText.indexOf("</summary>\n\n")

    if (levelText.startsWith("<details>\n<summary>") && summaryBodySeparator >= 0 && levelText.endsWith(closeTag)) {
        // Only the body between the summary's blank line and the closing tag is kept; the old
        // summary text is dropped.
        val body = levelText.substring(summaryBodySeparator + "</summary>\n\n".length, levelText.length - closeTag.length)
        val result = text.replaceRange(levels.first, levels.second, body).toString()
        return CaretPosition.of(result, TextRange(levels.first, levels.first + body.length))
    }

    val result = text.replaceRange(levels.first, levels.second, openTag + levelText + closeTag).toString()
    if (levelText.isEmpty()) {
        // An empty body leaves a caret inside the new block instead of a selection.
        return CaretPosition.of(result, levels.first + openTag.length)
    }

    val bodyStart = levels.first + openTag.length
    return CaretPosition.of(result, TextRange(bodyStart, bodyStart + levelText.length))
}

/**
 * Toggles a backtick fence around whole lines. A fence counts when the line just before the
 * selection and the line just after it are the same run of three or more backticks, or when the
 * selection's own first and last lines are.
 */
private fun toggleCodeBlock(text: String, selection: TextRange): CaretPosition {
    val lines = lineRangeAt(text, selection)
    val beforeText = text.substring(0, lines.first)
    // beforeText ends with the newline that precedes the selected lines, so dropping it and taking
    // the text after the previous newline yields the whole previous line.
    val beforeLine = beforeText.dropLast(1).substringAfterLast('\n')
    val afterText = text.substring(lines.second)
    // The following line must equal the previous line exactly, meaning the same number of
    // backticks, and must end at a newline or at the end of the text.
    val hasMatchingFence = afterText.startsWith("\n$beforeLine") &&
        (afterText.length == beforeLine.length + 1 || afterText.getOrNull(beforeLine.length + 1) == '\n')
    val fenceIsBefore = beforeText.endsWith("\n") &&
        isBacktickRun(beforeLine) && hasMatchingFence

    val levels =
        if (fenceIsBefore) LineSpan(lines.first - beforeLine.length - 1, lines.second + beforeLine.length + 1)
        else lines
    val selected = text.substring(levels.first, levels.second)
    val selectedLines = selected.split('\n')

    // At least two lines are needed so that one fence line is not read as both the opening and the
    // closing fence.
    if (
        selectedLines.size >= 2 &&
        isBacktickRun(selectedLines.first()) &&
        selectedLines.first() == selectedLines.last()
    ) {
        val body = selectedLines.drop(1).dropLast(1).joinToString("\n")
        val result = text.replaceRange(levels.first, levels.second, body).toString()
        return CaretPosition.of(result, TextRange(levels.first, levels.first + body.length))
    }

    // Longest run of consecutive backticks in the selection, so the fence is always longer.
    val widestRun = selected.runningFold(0) { count, char -> if (char == '`') count + 1 else 0 }
        .drop(1)
        .maxOrNull() ?: 0
    // For example, a selection containing "```" has a widest run of 3, so the fence is four
    // backticks. With no backticks at all, the fence stays at the minimum of three.
    val fence = "`".repeat(maxOf(3, widestRun + 1))
    val result = text.replaceRange(levels.first, levels.second, "$fence\n$selected\n$fence").toString()
    if (selected.isEmpty()) {
        return CaretPosition.of(result, levels.first + fence.length + 1)
    }

    val bodyStart = levels.first + fence.length + 1
    return CaretPosition.of(result, TextRange(bodyStart, bodyStart + selected.length))
}

/**
 * Replaces whole lines with the output of transform. A collapsed caret is carried across the
 * change in the first line, and a range selects the whole rewritten block.
 */
private fun transformLines(text: String, selection: TextRange, transform: (List<String>) -> List<String>): CaretPosition {
    val lines = lineRangeAt(text, selection)
    val selectedText = text.substring(lines.first, lines.second)
    val selectedLines = selectedText.split('\n')
    val transformedText = transform(selectedLines).joinToString("\n")
    val result = text.replaceRange(lines.first, lines.second, transformedText).toString()

    val transformedSelection =
        if (selection.isCollapsed) {
            // Only the first line is mapped because a collapsed selection lies within a single
            // line.
            val originalLine = selectedLines.firstOrNull().orEmpty()
            val transformedLine = transformedText.substringBefore('\n')
            val caret = mapCursorPosition(originalLine, transformedLine, selection.min - lines.first)
            TextRange.collapsed(lines.first + caret)
        } else {
            TextRange(lines.first, lines.first + transformedText.length)
        }

    return CaretPosition.of(result, transformedSelection)
}

// A single-line prefix at the cursor only adds or removes the prefix, so the
// cursor stays in the same content position (clamped inside the new line).
private fun mapCursorPosition(oldLine: String, newLine: String, position: Int): Int =
    when {
        newLine == oldLine -> position.coerceIn(0, newLine.length)
        // A prefix was added, so the caret moves right by its length. For example, caret 2 in
        // "hello" becomes caret 4 in "# hello"; the next branch moves it left when a prefix was
        // removed.
        newLine.endsWith(oldLine) -> (position + (newLine.length - oldLine.length)).coerceIn(0, newLine.length)
        oldLine.endsWith(newLine) -> (position - (oldLine.length - newLine.length)).coerceIn(0, newLine.length)
        else -> position.coerceIn(0, newLine.length)
    }

/**
 * The length check stops a lone "**" from counting as both the opening and the closing delimiter.
 */
private fun isWrapped(text: String, opening: String, closing: String): Boolean =
    text.startsWith(opening) && text.endsWith(closing) &&
        text.length >= opening.length + closing.length &&
        run {
            val content = text.substring(opening.length, text.length - closing.length)
            // Multi-character delimiters must not close again inside the content. A single
            // character must not appear inside at all, so "*a*b*" is not treated as one italic
            // span.
            if (opening.length > 1) closing !in content else content.none { it == opening.first() }
        }

/**
 * Checks for delimiters immediately outside the selection, testing the bounds before either
 * substring is taken.
 */
private fun isWrappedAt(text: String, start: Int, end: Int, opening: String, closing: String): Boolean =
    start >= opening.length && end + closing.length <= text.length &&
        text.substring(start - opening.length, start) == opening &&
        text.substring(end, end + closing.length) == closing &&
        isUnambiguousDelimiter(text, start - opening.length, opening) &&
        isUnambiguousDelimiter(text, end, closing)

// A single-character delimiter must not be part of a doubled one (such as `*` inside `**`).
private fun isUnambiguousDelimiter(text: String, index: Int, delimiter: String): Boolean =
    delimiter.length != 1 || text.getOrNull(index - 1) != delimiter[0] && text.getOrNull(index + 1) != delimiter[0]

// Expands the selection to whole lines; a selection ending right after a newline does not take the next line.
private fun lineRangeAt(text: String, selection: TextRange): LineSpan {
    // A selection starting at 0 keeps line start 0. Otherwise, the search from min - 1 finds the
    // newline ending the previous line; in "ab\ncd" with min 3 it finds index 2, giving a line
    // start of 3.
    val lineStart = text.lastIndexOf('\n', (selection.min - 1).coerceAtLeast(0))
        .takeIf { it >= 0 && selection.min != 0 }
        ?.plus(1)
        ?: 0
    var lineEnd = selection.max
    if (!selection.isCollapsed && selection.max > selection.min && text.getOrNull(selection.max - 1) == '\n') {
        lineEnd -= 1
    }
    // The span ends before the next newline, or at the end of the text when there is none, so the
    // terminating newline is never part of it.
    lineEnd = text.indexOf('\n', lineEnd.coerceIn(0, text.length))
    if (lineEnd < 0) {
        lineEnd = text.length
    }
    return LineSpan(lineStart, lineEnd)
}

private fun isBacktickRun(text: String): Boolean =
    text.length >= 3 && text.all { it == '`' }

/**
 * Removes headings only when every line already has exactly this prefix. Otherwise any existing
 * heading marker of one to six "#" is replaced, so H2 applied to "# Title" gives "## Title"
 * instead of stacking markers.
 */
private fun List<String>.toggleLinePrefix(prefix: String): List<String> {
    val removeTags = all { it.startsWith(prefix) }
    return map { line ->
        val withoutPrefix = headingRegex.replace(line, "")
        if (removeTags) withoutPrefix else prefix + withoutPrefix
    }
}

private val headingRegex = Regex("^#{1,6}\\s+")
private val bulletRegex = Regex("^(\\s*)[-*+]\\s+")
private val orderedRegex = Regex("^(\\s*)\\d+\\.\\s+")
/**
 * Matches either bullet or numbered markers, so switching list type replaces the old marker
 * instead of nesting it.
 */
private val listPrefixRegex = Regex("^\\s*(?:[-*+]|\\d+\\.)\\s+")
private val quoteRegex = Regex("^>\\s?")

private fun formatBulletLines(lines: List<String>): List<String> {
    // The list is removed only if every line already has a bullet. An empty line fails the match
    // because a marker needs trailing whitespace, so it becomes "- ".
    val allBullets = lines.all { bulletRegex.containsMatchIn(it) }
    return lines.map { line ->
        val prefix = line.leadingWhitespace()
        val text = line.removePrefix(prefix).stripListMarker()
        prefix + if (allBullets) text else "- $text"
    }
}

private fun formatOrderedLines(lines: List<String>): List<String> {
    val allNumbered = lines.all { orderedRegex.containsMatchIn(it) }
    return lines.mapIndexed { index, line ->
        val prefix = line.leadingWhitespace()
        val text = line.removePrefix(prefix).stripListMarker()
        // Numbers follow the line's position in the selection, starting at 1, regardless of
        // indentation or any earlier numbering.
        prefix + if (allNumbered) text else "${index + 1}. $text"
    }
}

private fun formatQuoteLines(lines: List<String>): List<String> {
    // Unquoting removes one ">" and at most one following space. Quoting first strips one existing
    // level, so in "> x" and "y" both lines end up as a single "> " quote.
    val allQuoted = lines.all { quoteRegex.containsMatchIn(it) }
    return lines.map { line ->
        if (allQuoted) quoteRegex.replace(line, "") else "> ${quoteRegex.replace(line, "")}"
    }
}

private fun String.stripListMarker(): String =
    replace(listPrefixRegex, "")

/**
 * Only spaces and tabs count as indentation here; other whitespace stays in the line text.
 */
private fun String.leadingWhitespace(): String =
    takeWhile { it == ' ' || it == '\t' }

private fun String.sanitizeUrl(): String? {
    val trimmed = trim()
    return trimmed.takeIf {
        it.startsWith("https://", ignoreCase = true) && it.all { character ->
            character > ' ' && !character.isISOControl()
        }
    }?.replace("(", "%28")?.replace(")", "%29")
}

/**
 * "&" is replaced first so that the entities produced for "<" and ">" are not escaped a second
 * time.
 */
private fun String.escapeHtml(): String =
    replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

/**
 * A backslash is doubled so that a label's own backslash cannot escape the next bracket. Escaping
 * can lengthen the label, for example "a]b" becomes "a\]b", which is why insertLink measures the
 * escaped label.
 */
private fun String.escapeBrackets(): String =
    buildString {
        for (character in this@escapeBrackets) {
            when (character) {
                '[' -> append("\\[")
                ']' -> append("\\]")
                '\\' -> append("\\\\")
                else -> append(character)
            }
        }
    }
