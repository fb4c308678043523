/*
 * Scans a text buffer once during construction and fills parallel per-line lists, all indexed by
 * line number. Later queries take a character offset and binary-search the line starts to find its
 * line, then check that line's flags and content bounds. Fence state carries from line to line
 * while the buffer is scanned.
 */
package gg.telvavio.ui

/**
 * Indexes a text buffer once by line, then answers per-position questions about its Markdown content.
 *
 * Code fences, table delimiters and block boundary lines are flagged for the whole line, and lines
 * inside a fence keep that context until the closing fence.
 */
internal class MarkdownLineIndex(private val text: String) {
    /**
     * These lists are ascending and never empty: empty text still yields one line starting at 0.
     * Text ending in a newline adds a final empty line.
     */
    private val lineStarts = ArrayList<Int>()
    private val contentStarts = ArrayList<Int>()
    private val contentEnds = ArrayList<Int>()
    private val codeFlags = ArrayList<Boolean>()
    private val tableFlags = ArrayList<Boolean>()

    init {
        var lineStart = 0
        var inFence = false
        while (true) {
            val lineEnd = text.indexOf('\n', lineStart).let { if (it < 0) text.length else it }
            val line = text.substring(lineStart, lineEnd)
            val fenceLine = line.trimStart().startsWith("```")

            lineStarts += lineStart

            val contentStart = markdownPrefixPattern.find(line)?.value?.length ?: 0
            contentStarts += lineStart + contentStart

            // On lines matching the heading pattern, content ends where the trailing-hash match
            // begins, so those hashes never count as text.
            val contentEnd = if (atxHeadingPattern.containsMatchIn(line)) {
                atxClosingSequencePattern.find(line)?.range?.first ?: line.length
            } else {
                line.length
            }
            contentEnds += lineStart + contentEnd

            // Opening and closing fence lines are flagged through fenceLine. inFence changes only
            // afterwards, so the line after a closing fence is not flagged.
            codeFlags += inFence || fenceLine || structuralLinePattern.matches(line) || isTableDelimiter(line)
            tableFlags += line.trimStart().startsWith("|")

            if (fenceLine) inFence = !inFence
            if (lineEnd == text.length) break
            lineStart = lineEnd + 1
        }
    }

    fun isMarkdownText(index: Int): Boolean {
        if (text[index] == '\n') return false

        val lineNumber = lineStarts.binarySearch(index).let { if (it >= 0) it else -it - 2 }
        if (codeFlags[lineNumber]) return false
        if (index < contentStarts[lineNumber] || index >= contentEnds[lineNumber]) return false

        // On table rows, only the pipe characters are excluded.
        return !tableFlags[lineNumber] || text[index] != '|'
    }

    fun clampToContent(index: Int): Int {
        val lineNumber = lineStarts.binarySearch(index)
            .let { if (it >= 0) it else -it - 2 }
            .coerceAtLeast(0)
        if (codeFlags[lineNumber]) return index

        val start = contentStarts[lineNumber]
        val end = contentEnds[lineNumber]
        // coerceIn needs min ≤ max. maxOf keeps the range valid when the content end falls before
        // the content start.
        return index.coerceIn(start, maxOf(start, end))
    }
}
