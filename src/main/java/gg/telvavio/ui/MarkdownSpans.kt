/*
 * The small values the Markdown editing helpers pass between their steps: a whole-line span
 * (MarkdownFormatKt), and a parsed colour span, one edge of it and the re-rendered markup
 * (SpanColorKt).
 */
package gg.telvavio.ui

/** A run of whole lines: `first` is the first line's start offset, `second` the last line's end offset. */
typealias LineSpan = Pair<Int, Int>

/**
 * A coloured `<span data-color>` pair in a text: the open tag spans [openStart] until [openEnd],
 * the close tag [closeStart] until [closeEnd], and [color] is its lower-case colour key.
 */
internal data class SpanMatch(
    val openStart: Int,
    val openEnd: Int,
    val closeStart: Int,
    val closeEnd: Int,
    val color: String,
)

/** One tag of a [SpanMatch], [start] until [end]: an open tag carries its [color], a close tag null. */
internal data class ActiveEdge(val start: Int, val end: Int, val color: String?)

/** Re-rendered markup [text] and the range [start] until [end] the selected characters took in it (-1 when none). */
internal data class RenderedSpans(val text: String, val start: Int, val end: Int)
