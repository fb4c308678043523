/*
 * Estimates pixel widths and wrapped line counts for UI text across font roles and weights. Every
 * public method first asks `Fonts.current()` for a renderer and measures with it when one exists.
 * Otherwise it sums per-character advances, taken from width tables or per-character helpers, and
 * multiplies by the font size. The styled and heading methods combine both: they compute a table
 * estimate at 16pt and scale their own per-character sum by the renderer's width divided by that
 * estimate. Widths are rounded up, and most methods return at least 1 or the caller's
 * `fallbackWidth`.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.FontFamily
import gg.telvavio.ui.FontRenderer
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.TextStyle
import kotlin.math.ceil

object TextMeasurer {

    /**
     * Looked up on every call, so a change to the current fonts applies to the next measurement; a
     * null renderer sends each method down its table path.
     */
    private fun currentRenderer(): FontRenderer? = Fonts.current().renderer

    private fun resolveAlias(text: String): String = Fonts.current().resolveAlias(text)

    /**
     * Measures the text in both the Body and Heading families at the same weight and keeps the
     * larger, so the result is never narrower than either family's width.
     */
    private fun FontRenderer.maxWidth(text: String, weight: Int, size: Float): Int =
        maxOf(measureWidth(text, FontFamily.Body, weight, size), measureWidth(text, FontFamily.Heading, weight, size))

    /**
     * Rounds the fractional width up and floors it at 1, so empty text still measures 1.
     */
    private fun FontRenderer.measureWidth(text: String, family: FontFamily, weight: Int, size: Float): Int =
        ceil(measure(text, family, weight, size)).toInt().coerceAtLeast(1)

    fun hasWideChars(text: String): Boolean = text.any { isWideChar(it) }

    fun measureBody(text: String, fontSize: Float): Int =
        currentRenderer()?.measureWidth(text, FontFamily.Body, 400, fontSize)
            ?: measureFallback(text, fontSize)

    /**
     * A table entry divided by 2048 gives a fraction of an em, which is then multiplied by
     * `fontSize`; an entry of 1024 at size 16 adds 8.0. Characters below space give a negative
     * index and characters past the table end give an index out of range, so `getOrNull` returns
     * null for both and `measureChar` at scale 1.00 is used instead. The sum is rounded once at
     * the end, not per character.
     */
    private fun measureFallback(text: String, fontSize: Float, preEmbolden: Boolean = true): Int {
        return ceil(text.fold(0.0) { acc, char ->
            val w = bodyWidthsTable().getOrNull(char.code - 0x20)?.let { it / 2048.0 }
                ?: measureChar(char, 1.00f, preEmbolden)
            acc + w * fontSize
        }).toInt().coerceAtLeast(1)
    }

    /**
     * The renderer result is returned unrounded. The fallback checks in order: the table, then
     * surrogates at 0.6 em, then wide characters at 1.0 em, then `charAdvance`.
     */
    fun charWidth(ch: Char, fontSize: Float): Double {
        // Surrogate halves can't be measured on their own, so they skip the renderer.
        currentRenderer()?.let { renderer ->
            if (!ch.isSurrogate()) {
                return renderer.measure(ch.toString(), FontFamily.Body, 400, fontSize).toDouble()
            }
        }
        return (bodyWidthsTable().getOrNull(ch.code - 0x20)?.let { it / 2048.0 }
            ?: if (ch.isSurrogate()) 0.6 else if (isWideChar(ch)) 1.0 else charAdvance(ch)) * fontSize
    }

    fun countWrappedLines(
        text: String,
        containerWidth: Double,
        fontSize: Float,
        maxLines: Int = Int.MAX_VALUE,
    ): Int {
        // A `maxLines` of zero or less is treated as 1, and every return is clamped to this cap.
        val cap = maxLines.coerceAtLeast(1)
        currentRenderer()?.let {
            // Empty text counts as one line in both the renderer path and the fallback path.
            if (text.isEmpty()) return 1
            // The width is floored at 1 before it reaches the renderer, so a zero or negative
            // container width is never passed on.
            val lines = it.measureWrapped(
                text, FontFamily.Body, 400, fontSize,
                containerWidth.toFloat().coerceAtLeast(1f), cap,
            )
            return lines.coerceIn(1, cap)
        }
        if (text.isEmpty()) return 1
        // With the width floored at 1, the wrap comparisons below always have a positive limit.
        val cw = containerWidth.coerceAtLeast(1.0)
        val spaceW = charWidth(' ', fontSize)
        var lines = 0
        var pos = 0
        // Each '\n'-separated paragraph starts a new line.
        while (pos <= text.length) {
            if (lines >= cap) break
            val nl = text.indexOf('\n', pos)
            val lineEnd = if (nl == -1) text.length else nl
            // Each paragraph counts as a line even when it is empty.
            lines++
            var lineW = 0.0
            // Space widths are held back and only added when a word follows them, so trailing
            // spaces never cause a wrap.
            var pendingSpaces = 0.0
            var hasWordOnLine = false
            var i = pos
            while (i < lineEnd) {
                if (lines >= cap) break
                val c = text[i]
                if (c == ' ') {
                    pendingSpaces += spaceW
                    i++
                    continue
                }
                var wordWidth = 0.0
                val wordStart = i
                while (i < lineEnd && text[i] != ' ') {
                    wordWidth += charWidth(text[i], fontSize)
                    i++
                }
                // Example: with `cw` 100, `lineW` 70, one pending space of 4 and a word of 30, the
                // total is 104, which exceeds 100. If the line already holds a word, the word
                // moves to a new line with `lineW` 30 and the space is dropped.
                val withSpaces = lineW + pendingSpaces + wordWidth
                if (withSpaces <= cw) {
                    lineW = withSpaces
                } else if (hasWordOnLine && wordWidth <= cw) {
                    lines++
                    lineW = wordWidth
                } else {
                    // Word wider than the line (or first on it): break it per character.
                    if (hasWordOnLine) lines++
                    lineW = if (hasWordOnLine) 0.0 else pendingSpaces
                    for (ci in wordStart until i) {
                        val cw2 = charWidth(text[ci], fontSize)
                        // The `lineW > 0.0` check keeps at least one character on each line, so a
                        // single character wider than the container does not add an empty line
                        // first.
                        if (lineW + cw2 > cw && lineW > 0.0) {
                            lines++
                            lineW = cw2
                        } else {
                            lineW += cw2
                        }
                    }
                }
                // Whichever branch ran, the line now holds a word and the held spaces have been
                // consumed.
                hasWordOnLine = true
                pendingSpaces = 0.0
            }
            // Skips past the '\n' so the next paragraph begins after it.
            pos = lineEnd + 1
        }
        return lines.coerceIn(1, cap)
    }

    /**
     * Heading text is measured at weight 700 in the Heading family.
     */
    fun measureHeading(text: String, fontSize: Float): Int =
        currentRenderer()?.measureWidth(text, FontFamily.Heading, 700, fontSize)
            ?: measureHeadingFallback(text, fontSize)

    /**
     * Unlike the body tables, this table is read in units per 1000, and characters outside it fall
     * back to `measureChar` at scale 1.1.
     */
    private fun measureHeadingFallback(text: String, fontSize: Float, preEmbolden: Boolean = true): Int {
        return ceil(text.fold(0.0) { acc, char ->
            val w = headingWidthsTable().getOrNull(char.code - 0x20)?.let { it / 1000.0 }
                ?: measureChar(char, 1.1f, preEmbolden)
            acc + w * fontSize
        }).toInt().coerceAtLeast(1)
    }

    /**
     * The alias is resolved before measuring. The renderer path takes the wider of both families
     * at 700; without a renderer the bold table is used with fallback scale 1.08.
     */
    fun measureBold(text: String, fontSize: Float): Int {
        val resolved = resolveAlias(text)
        return currentRenderer()?.maxWidth(resolved, 700, fontSize)
            ?: measureWithTable(resolved, fontSize, boldWidthsTable(), fallbackScale = 1.08f)
    }

    /**
     * Unlike `measureBold`, this skips alias resolution and measures only the Body family.
     */
    fun measureBodyBold(text: String, fontSize: Float): Int =
        currentRenderer()?.measureWidth(text, FontFamily.Body, 700, fontSize)
            ?: measureWithTable(text, fontSize, boldWidthsTable(), fallbackScale = 1.08f)

    /**
     * Same pattern as `measureBold` at weight 600, using the semibold table and scale 1.06.
     */
    fun measureSemibold(text: String, fontSize: Float): Int {
        val resolved = resolveAlias(text)
        return currentRenderer()?.maxWidth(resolved, 600, fontSize)
            ?: measureWithTable(resolved, fontSize, semiboldWidthsTable(), fallbackScale = 1.06f)
    }

    /**
     * The weight-500 fallback reads `lightWidthsTable` with scale 1.03.
     */
    fun measureMedium(text: String, fontSize: Float): Int =
        currentRenderer()?.measureWidth(text, FontFamily.Body, 500, fontSize)
            ?: measureWithTable(text, fontSize, lightWidthsTable(), fallbackScale = 1.03f)

    fun measureMediumCharWise(text: String, fontSize: Float): Int {
        currentRenderer()?.let { renderer ->
            return renderer.measureWidth(text, FontFamily.Body, 500, fontSize)
        }
        // Each character takes the first value available: `mediumTableWidth` in 2048ths, then 0.6
        // em for surrogates, then 1.0 em for wide characters, then `charAdvance` times 1.03.
        return ceil(text.fold(0.0) { acc, char ->
            val w = mediumTableWidth(char)?.let { it / 2048.0 }
                ?: if (char.isSurrogate()) 0.6
                else if (isWideChar(char)) 1.0
                else charAdvance(char) * 1.03f
            acc + w * fontSize
        }).toInt().coerceAtLeast(1)
    }

    /** Sums table advances (2048 units per em); characters outside the table use [measureChar]. */
    private fun measureWithTable(
        text: String,
        fontSize: Float,
        widthTable: IntArray,
        fallbackScale: Float,
        preEmbolden: Boolean = true,
    ): Int {
        var total = 0.0
        for (char in text) {
            // An index computed as the code minus space is negative for control characters, so
            // those go to `measureChar`.
            val index = char.code - 0x20
            val fontUnits = widthTable.getOrNull(index)
            val charW = fontUnits?.let { it / 2048.0 }
                ?: measureChar(char, fallbackScale, preEmbolden)
            total += charW * fontSize
        }
        return ceil(total).toInt().coerceAtLeast(1)
    }

    fun measureBoldTable(text: String, fontSize: Float): Int {
        currentRenderer()?.let { renderer ->
            return renderer.maxWidth(text, 700, fontSize)
        }
        // This table is in units per 1000, and its `measureChar` fallback runs without
        // pre-emboldening.
        val widths = narrowWidthsTable()
        return ceil(text.fold(0.0) { acc, char ->
            val w = widths.getOrNull(char.code - 0x20)?.let { it / 1000.0 }
                ?: measureChar(char, 1.05f, preEmbolden = false)
            acc + w * fontSize
        }).toInt().coerceAtLeast(1)
    }

    /**
     * Always measures at 16pt, then multiplies by 1.15 and rounds up with no floor. Empty text
     * without a renderer gets 1 from `measureBodyAtLeast`, and ceil(1.15) gives 2.
     */
    fun measureHeadingScaled(text: String, fallbackIsClassic: Boolean = true): Int {
        val renderer = currentRenderer()
        val width = if (renderer == null) {
            val wideCount = text.count { isWideChar(it) }
            if (wideCount != 0 && fallbackIsClassic) {
                // Wide characters count as one full em each.
                val withoutWide = text.filterNot { isWideChar(it) }
                // A `fallbackWidth` of 0 lets a text made only of wide characters contribute
                // nothing from the body part. For one narrow character of width w plus two wide
                // characters, the result is ceil((w + 32) × 1.15).
                maxOf(measureBodyAtLeast(withoutWide, 16f, 0), 0) + wideCount * 16f
            } else {
                measureBodyAtLeast(text, 16f).toFloat()
            }
        } else {
            renderer.measure(text, FontFamily.Heading, 700, 16f)
        }
        return ceil(width * 1.15f).toInt()
    }

    fun scaleToStyle(text: String, style: TextStyle, labelWidth: Int): Int {
        val resolved = if (style.isLargeStyle()) resolveAlias(text) else text
        // The comparison is by identity, so only a distinct String object from `resolveAlias`
        // triggers the ratio. `widthRatio` is at least 1, so alias resolution can only widen
        // `labelWidth`.
        val recoveredWidth = if (resolved === text) labelWidth
        else ceil(labelWidth * widthRatio(text, resolved)).toInt()
        val role = style.textRole()
        val weight = style.fontWeight()
        // Without a renderer, the alias-adjusted width is returned as is.
        val renderer = currentRenderer() ?: return recoveredWidth
        // Scale by the ratio of the rendered width to the table estimate at 16pt.
        val base = when {
            role == FontFamily.Heading -> measureHeadingFallback(resolved, 16f, false)
            weight >= 700 -> measureWithTable(resolved, 16f, boldWidthsTable(), 1.08f, false)
            weight >= 600 -> measureWithTable(resolved, 16f, semiboldWidthsTable(), 1.06f, false)
            weight >= 500 -> measureWithTable(resolved, 16f, lightWidthsTable(), 1.03f, false)
            else -> measureFallback(resolved, 16f, false)
        }.coerceAtLeast(1)
        val rendered = renderer.measure(resolved, role, weight, 16f)
        // Example: `recoveredWidth` 50, `base` 40 and `rendered` 44 give ceil(50 × 44 / 40) = 55.
        return ceil(recoveredWidth * rendered / base).toInt().coerceAtLeast(1)
    }

    /**
     * Both strings are measured with the bold table at 16pt, and the result is clamped so it never
     * drops below 1.0.
     */
    private fun widthRatio(text: String, resolved: String): Double {
        val base = measureWithTable(text, 16f, boldWidthsTable(), fallbackScale = 1.08f).coerceAtLeast(1)
        val res = measureWithTable(resolved, 16f, boldWidthsTable(), fallbackScale = 1.08f).toDouble()
        return (res / base).coerceAtLeast(1.0)
    }

    fun measureStyled(text: String, style: TextStyle, fallbackWidth: Int = 1, fontSize: Float? = null): Int {
        // Blank text returns `fallbackWidth` before any font lookup.
        if (text.isBlank()) return fallbackWidth
        val resolvedSize = fontSize ?: style.fontSize
        val resolved = if (style.isLargeStyle()) resolveAlias(text) else text
        val role = style.textRole()
        val weight = style.fontWeight()
        val renderer = currentRenderer()
        if (renderer == null) {
            var total = 0
            for (ch in resolved) {
                // Each character's width is rounded up on its own before summing, so this total
                // can exceed a single rounding of the whole sum.
                total += ceil(resolvedSize * charSpacingAdjust(ch)).toInt()
            }
            return total.coerceAtLeast(fallbackWidth)
        }
        val base = when {
            role == FontFamily.Heading -> measureHeadingFallback(resolved, 16f, false)
            weight >= 700 -> measureWithTable(resolved, 16f, boldWidthsTable(), 1.08f, false)
            weight >= 600 -> measureWithTable(resolved, 16f, semiboldWidthsTable(), 1.06f, false)
            weight >= 500 -> measureWithTable(resolved, 16f, lightWidthsTable(), 1.03f, false)
            else -> measureFallback(resolved, 16f, false)
        }.coerceAtLeast(1)
        val rendered = renderer.measure(resolved, role, weight, 16f)
        var w = 0
        for (ch in resolved) {
            w += ceil(resolvedSize * charSpacingAdjust(ch)).toInt()
        }
        // `fallbackWidth` is applied both before and after scaling, so the result never falls
        // below it.
        return ceil(w.coerceAtLeast(fallbackWidth) * rendered / base).toInt().coerceAtLeast(fallbackWidth)
    }

    /**
     * Follows the same steps as `measureStyled`, fixed to the Heading family at 700, with
     * `trackingScale` giving each character's width.
     */
    fun measureHeadingAtLeast(text: String, fontSize: Float = 17f, fallbackWidth: Int = 1): Int {
        if (text.isBlank()) return fallbackWidth
        val renderer = currentRenderer()
        if (renderer == null) {
            var total = 0
            for (ch in text) {
                total += ceil(fontSize * trackingScale(ch)).toInt()
            }
            return total.coerceAtLeast(fallbackWidth)
        }
        val base = measureHeadingFallback(text, 16f, preEmbolden = false).coerceAtLeast(1)
        val rendered = renderer.measure(text, FontFamily.Heading, 700, 16f)
        var w = 0
        for (ch in text) {
            w += ceil(fontSize * trackingScale(ch)).toInt()
        }
        return ceil(w.coerceAtLeast(fallbackWidth) * rendered / base).toInt().coerceAtLeast(fallbackWidth)
    }

    fun measureHeadingSpaced(text: String, fontSize: Float = 15f, fallbackWidth: Int = 1): Int {
        if (text.isBlank()) return fallbackWidth
        val renderer = currentRenderer()
        if (renderer == null) {
            // The `narrowGlyphAdvance` values are summed and then rounded once, unlike the
            // per-character rounding in `measureHeadingAtLeast`.
            val advance = text.sumOf { narrowGlyphAdvance(it) }
            return ceil(fontSize * advance).toInt().coerceAtLeast(fallbackWidth)
        }
        val base = measureHeadingFallback(text, 16f, preEmbolden = false).coerceAtLeast(1)
        val rendered = renderer.measure(text, FontFamily.Heading, 700, 16f)
        val advance = text.sumOf { narrowGlyphAdvance(it) }
        val width = ceil(fontSize * advance).toInt().coerceAtLeast(fallbackWidth)
        return ceil(width * rendered / base).toInt().coerceAtLeast(fallbackWidth)
    }

    /**
     * The renderer width is floored at `fallbackWidth`. Without a renderer, `charAdvance` values
     * are summed and multiplied by the font size, with no table lookup.
     */
    fun measureBodyAtLeast(text: String, fontSize: Float = 16f, fallbackWidth: Int = 1): Int {
        if (text.isBlank()) return fallbackWidth
        currentRenderer()?.let { renderer ->
            return renderer.measureWidth(text, FontFamily.Body, 400, fontSize).coerceAtLeast(fallbackWidth)
        }
        val advance = text.fold(0.0) { acc, char -> acc + charAdvance(char) }
        return ceil(fontSize * advance).toInt().coerceAtLeast(fallbackWidth)
    }
}
