/*
 * Wraps a title into measured lines, caches the result, and emits one text node per line plus an
 * invisible node over each link's text on that line. bubbleGroup returns a cached group or builds
 * one with wrapBubble, which measures text with charAdvance and rangeWidth and splits oversized
 * words with nextGraphemeEnd. addBubbleNodes then reads the group's lines and glyphs to build
 * styled spans and link hit boxes. Width everywhere comes from advanceOf, so the wrapping and the
 * hit-box placement use the same per-character metric.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.Icon2 as Icon
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Build a [BubbleGroup] for [title] at [scale], consulting the text-layout
 * cache first.
 */
internal fun bubbleGroup(title: String, linkSlots: List<TextLine>, width: Float, scale: Float): BubbleGroup {
    // The key holds the text, links, width, scale and Fonts.fontPathProvider, so a change to any
    // of them misses the cache and lays the text out again.
    val key = LayoutCacheKey(title, linkSlots, width, scale, Fonts.fontPathProvider)
    return LayoutCache.get(key)
        ?: wrapBubble(title, linkSlots, width, scale).also { LayoutCache.store(key, it) }
}

private fun wrapBubble(title: String, linkSlots: List<TextLine>, width: Float, scale: Float): BubbleGroup {
    // A width of zero or less becomes 1, so wrapping still ends; with that width almost every
    // grapheme lands on its own line.
    val maxWidth = width.coerceAtLeast(1f).toDouble()
    val lines = mutableListOf<LineSpan>()
    var start = 0
    // The <= makes an empty title yield one empty line and gives a title ending in '\n' a trailing
    // empty line; with no newline left, start becomes length + 1 and the loop stops.
    while (start <= title.length) {
        val newline = title.indexOf('\n', start)
        val lineBreak = if (newline < 0) title.length else newline
        // A '\r' right before the '\n' is left out of the line, so CRLF text wraps the same as LF
        // text.
        val end = if (lineBreak > start && title[lineBreak - 1] == '\r') lineBreak - 1 else lineBreak
        var lineStart = start
        var cursor = start
        var lineWidth = 0.0
        var hasWord = false
        var wordEnd = start
        // Greedy wrap: each pass reads a run of spaces and then a word, and keeps the word on the
        // current line while line width plus gap plus word stays within maxWidth.
        while (cursor < end) {
            var spaceWidth = 0.0
            while (cursor < end && title[cursor] == ' ') {
                spaceWidth += title.charAdvance(scale, cursor)
                cursor++
            }
            // Spaces at the end of a line are never added to its width or span.
            if (cursor >= end) break

            val wordStart = cursor
            var nominalWordWidth = 0.0
            while (cursor < end && title[cursor] != ' ') {
                nominalWordWidth += title.charAdvance(scale, cursor)
                cursor++
            }
            // The first word on a line measures everything from lineStart, which keeps leading
            // spaces; later words count only the spaces just before them.
            val wordGap = if (hasWord) spaceWidth else title.rangeWidth(scale, lineStart, wordStart)
            // Example: with maxWidth 10, a line at 4, a gap of 1 and a word of 5 total 10, which
            // still fits.
            if (lineWidth + wordGap + nominalWordWidth <= maxWidth) {
                lineWidth += wordGap + nominalWordWidth
                wordEnd = cursor
            } else if (hasWord && nominalWordWidth <= maxWidth) {
                lines.addSpan(title, scale, lineStart, wordEnd)
                lineStart = wordStart
                lineWidth = nominalWordWidth
                wordEnd = cursor
            } else {
                if (hasWord) {
                    lines.addSpan(title, scale, lineStart, wordEnd)
                    lineStart = wordStart
                    lineWidth = 0.0
                } else {
                    // With no earlier word on the line, the leading spaces stay and count toward
                    // the width before the word is split.
                    lineWidth = title.rangeWidth(scale, lineStart, wordStart)
                }
                // The word is wider than a line: break it between grapheme clusters.
                var index = wordStart
                while (index < cursor) {
                    val grapheme = title.nextGraphemeEnd(index, cursor) - index
                    val advance = title.rangeWidth(scale, index, index + grapheme)
                    // The index > lineStart test keeps at least one grapheme on every line, even
                    // one wider than maxWidth.
                    if (lineWidth + advance > maxWidth && index > lineStart) {
                        lines.addSpan(title, scale, lineStart, index)
                        lineStart = index
                        lineWidth = 0.0
                    }
                    lineWidth += advance
                    index += grapheme
                }
                // The last fragment stays open in lineWidth, so the words that follow can join it.
                wordEnd = cursor
            }
            hasWord = true
        }
        // A line with words ends after its last word; a blank or space-only line keeps its whole
        // range up to end.
        lines.addSpan(title, scale, lineStart, if (hasWord) wordEnd else end)
        start = lineBreak + 1
    }
    // Link ranges are clamped to the title, empty or inverted ones are dropped, and the rest are
    // sorted by start, the order addBubbleNodes walks them in.
    val links = linkSlots
        .map { it.copy(start = it.start.coerceIn(0, title.length), end = it.end.coerceIn(0, title.length)) }
        .filter { it.start < it.end }
        .sortedBy { it.start }
    return BubbleGroup(title, lines, links, scale, lineHeight(scale))
}

/**
 * Example: scale 7 gives 9, and scale 10 gives ceil(12.857) = 13.
 */
private fun lineHeight(scale: Float): Float = ceil(scale * 9f / 7f)

// Adds one text node per wrapped line and, for each link running on that
// line, an invisible button node laid over the link's text.
internal fun ComponentScope.addBubbleNodes(
    id: String,
    group: BubbleGroup,
    x: Int,
    y: Int,
    width: Int,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    icon: Icon?,
) {
    // The 0.01 floor keeps the divisions below from using zero or a negative scale.
    val safeScale = scale.coerceAtLeast(0.01f)
    // Dividing group.height by the scale gives the line height in the same unscaled units as x, y
    // and width.
    val gameLineHeight = group.height / safeScale
    val linkColor = theme.linkColor
    val linkHoverColor = theme.color(ColorRole.AccentDawnHover, 0xFFFFA640L)

    group.lines.forEachIndexed { lineIndex, line ->
        val lineId = if (lineIndex == 0) "$id-text" else "$id-line-$lineIndex-text"
        val lineTitle = group.title.substring(line.start, line.end)
        // A link that crosses a wrap point matches both lines and is drawn in part on each.
        val lineLinks = group.glyphs.filter { it.start < line.end && it.end > line.start }
        var spans: List<TextSpan>? = null
        if (lineLinks.isNotEmpty()) {
            // The capacity allows one plain span before each link plus one tail span.
            val lineSpans = ArrayList<TextSpan>(lineLinks.size * 2 + 1)
            var cursor = line.start
            for (link in lineLinks) {
                val left = link.start.coerceAtLeast(line.start)
                val right = link.end.coerceAtMost(line.end)
                if (left > cursor) lineSpans.add(TextSpan(text = group.title.substring(cursor, left)))
                lineSpans.add(
                    TextSpan(
                        text = group.title.substring(left, right),
                        style = link.style,
                        color = linkColor,
                        hover = linkHoverColor,
                        scaleToFontSize = true,
                    ),
                )
                cursor = right
            }
            if (cursor < line.end) lineSpans.add(TextSpan(text = group.title.substring(cursor, line.end)))
            spans = lineSpans
        }

        val lineY = y + lineIndex * gameLineHeight
        textNode(lineId) {
            content(TextValue.literal(lineTitle))
            icon(icon)
            bounds {
                x(scaled(x, scale))
                y(scaled(lineY, scale))
                // The node is 8 units wider than width; the link boxes below are clamped to that
                // same right edge.
                width(scaled(width + 8, scale))
                height(scaled(gameLineHeight, scale))
            }
            style {
                color(TextValue.literal(theme.textColor))
                zIndex(zIndex)
            }
            card {
                applyStyle(props.styleFor(lineId), textStyle = TextStyle.Body)
                fontScale(group.width)
                // Set from the node's left edge, where the link boxes below are measured from.
                alignment(Alignment.Start)
                spans(spans)
                interactive(true)
                textId("$id-text")
            }
        }

        lineLinks.forEachIndexed { linkIndex, link ->
            val left = link.start.coerceAtLeast(line.start)
            val right = link.end.coerceAtMost(line.end)
            val leftPixels = bubbleWidthOf(group, line.start, left)
            val rightPixels = leftPixels + bubbleWidthOf(group, left, right)
            // The left edge is floored and moved 2 units out, the right edge ceiled and moved 2
            // out, then both are clamped to the text node; e.g. x 10, leftPixels 20 and scale 2
            // give 10 + 10 - 2 = 18.
            val leftGame = (x + floor(leftPixels / safeScale).toInt() - 2).coerceAtLeast(x)
            val rightGame = (x + ceil(rightPixels / safeScale).toInt() + 2).coerceAtMost(x + width + 8)
            node("$id-line-$lineIndex-link-$linkIndex") {
                content(link.style)
                icon(icon)
                bounds {
                    x(scaled(leftGame, scale))
                    y(scaled(lineY, scale))
                    // The box is at least 1 unit wide, even when clamping makes the edges meet.
                    width(scaled((rightGame - leftGame).coerceAtLeast(1), scale))
                    height(scaled(gameLineHeight, scale))
                }
                style {
                    // The link node draws nothing and sits one layer above the line text.
                    opacity(TextValue.literal(0f))
                    visible(false)
                    zIndex(zIndex + 1)
                }
                card {
                    applyStyle(
                        props.styleFor("$id-line-$lineIndex-link-$linkIndex", ComponentKind.Button),
                        ComponentKind.Button,
                    )
                }
            }
        }
    }
}

/**
 * Sums advanceOf over the characters in [start, end), passing group.width as the scale argument.
 */
private fun bubbleWidthOf(group: BubbleGroup, start: Int, end: Int): Float = (start until end)
    .sumOf { advanceOf(group.title[it], group.width) }.toFloat()

/**
 * Each advance is the character width plus 2% of the scale as spacing, so scale 10 adds 0.2 per
 * character.
 */
private fun advanceOf(char: Char, scale: Float): Double =
    (TextMeasurer.charWidth(char, scale) + scale * 0.02f).toDouble()

/**
 * Returns the end index of the grapheme cluster starting at [start], never past [end]:
 * regional-indicator pairs, zero-width-joiner sequences, variation selectors,
 * skin-tone modifiers, tag characters and combining marks stay together.
 */
fun String.nextGraphemeEnd(start: Int, end: Int): Int {
    // start must be below end, because the first code point is read without a bounds check.
    val firstChar = codePointAt(this, end, start)
    var index = start + codePointLength(firstChar)
    // Two regional indicators in a row form one cluster; a third one starts a new cluster.
    if (firstChar in 0x1F1E6..0x1F1FF && index < end) {
        val secondChar = codePointAt(this, end, index)
        if (secondChar in 0x1F1E6..0x1F1FF) {
            index += codePointLength(secondChar)
        }
    }
    while (index < end) {
        when (val codePoint = codePointAt(this, end, index)) {
            // A zero-width joiner is one UTF-16 unit, and the code point after it joins the
            // cluster too, so joined sequences keep growing.
            0x200D -> {
                index++
                if (index < end) index += codePointLength(codePointAt(this, end, index))
            }
            in 0xFE00..0xFE0F -> index += codePointLength(codePoint)
            in 0x1F3FB..0x1F3FF -> index += codePointLength(codePoint)
            0x20E3 -> index += codePointLength(codePoint)
            in 0xE0020..0xE007F -> index += codePointLength(codePoint)
            in 0x0300..0x036F -> index += codePointLength(codePoint)
            in 0x1AB0..0x1AFF -> index += codePointLength(codePoint)
            in 0x20D0..0x20FF -> index += codePointLength(codePoint)
            else -> return index.coerceAtMost(end)
        }
    }
    return index.coerceAtMost(end)
}

private fun String.charAdvance(scale: Float, index: Int): Double = advanceOf(this[index], scale)

/**
 * Adds the per-character advances over [start, end); an empty or inverted range gives 0.
 */
private fun String.rangeWidth(scale: Float, start: Int, end: Int): Double {
    var width = 0.0
    var index = start
    while (index < end) {
        width += charAdvance(scale, index)
        index++
    }
    return width
}

private fun MutableList<LineSpan>.addSpan(title: String, scale: Float, start: Int, end: Int) {
    // Each span measures only its own characters, so trailing spaces that wrapBubble left out add
    // nothing to its width.
    add(LineSpan(start, end, title.rangeWidth(scale, start, end).toFloat()))
}

// Reads a code point at [index], pairing surrogates only when the low half lies before [limit].
private fun codePointAt(text: String, limit: Int, index: Int): Int {
    val char = text[index]
    // A high surrogate at the limit, or one not followed by a low surrogate, comes back as a
    // single unit, so the caller moves on by one.
    if (!char.isHighSurrogate() || index + 1 >= limit) return char.code
    val low = text[index + 1]
    if (!low.isLowSurrogate()) return char.code
    // Subtraction binds tighter than infix shl; e.g. 0xD83D, 0xDE00 gives 0x10000 + 0xF400 + 0x200
    // = 0x1F600.
    return 0x10000 + (char.code - 0xD800 shl 10) + (low.code - 0xDC00)
}

/**
 * Code points from 0x10000 up take two UTF-16 units, matching the pairs codePointAt joins.
 */
private fun codePointLength(codePoint: Int): Int = if (codePoint >= 0x10000) 2 else 1

// A link box's style: visible(false) draws no fill while the box stays under the pointer, so its
// click reaches the link's action (the node itself stays visible to hit-testing).
private fun gg.telvavio.ui.StyleBuilder.visible(value: Boolean) {
    if (!value) fill(TextValue.literal(gg.telvavio.ui.Color.Transparent))
}
