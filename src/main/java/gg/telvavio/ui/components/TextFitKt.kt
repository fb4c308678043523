/*
 * Estimates how many lines a string wraps to and how tall it is, then turns that into a multi-line
 * TextInputConfig. fitInput calls fitText, which either counts lines with countLines or reuses a
 * matching CachedLayout, and hands the result to withLayout. Without a font size, fitText defers
 * to fitTextWidth and sizeForCount and leaves the layout's font size null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.LineMode
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Fit [text] to (width, maxLines, fontSize) and report the resulting
 * [TextLayout]. A [cached] layout measured at the same width and font size
 * is reused instead of measuring again.
 */
fun fitText(text: String, width: Int, maxLines: Int, fontSize: Float? = null, cached: CachedLayout? = null): TextLayout {
    if (fontSize == null) {
        // Without a font size, measure with the plain text metrics.
        val lines = fitTextWidth(text, width, maxLines)
        return TextLayout(lines, sizeForCount(lines, maxLines))
    }
    val unitsPerLine = Typography.scale(TextStyle.Body, fontSize)
    // This product is stored as the layout's fontSize, which withLayout later copies into the
    // spec.
    val fontSizeTenths = Typography.sizeRatio(TextStyle.Body, 14.0f, fontSize) * fontSize
    // Reuse the cached wrap only when it was measured at this width and
    // font size, and its text matches or the current text is not empty.
    val applyCache = cached != null
        && cached.lineCount >= 1
        && cached.height > 0f
        && cached.width > 0f
        && cached.scale > 0f
        && cached.fontSize > 0f
        && abs(cached.width / cached.scale - (width * fontSize - 26)) <= 1f
        && abs(cached.fontSize / cached.scale - fontSizeTenths) <= 1f
    // The text check only rejects the cache when the current text is empty and the cached text is
    // not.
    val effectiveCache = if (applyCache && (cached!!.text == text || text.isNotEmpty())) cached else null
    // Clamping lets a maxLines of zero or less still allow one line.
    val safeMaxLines = maxLines.coerceAtLeast(1)
    // Computed even when the cache wins; the width loses 26 units and each character takes
    // unitsPerLine * 7.6 units.
    val liveLines = countLines(text, width - 26, unitsPerLine * 7.6f, safeMaxLines)
    val lines = if (effectiveCache != null) effectiveCache.lineCount.coerceAtMost(safeMaxLines) else liveLines
    val tenthHeight = if (effectiveCache != null) {
        // Scale the cached height to the lines used, then to this font size.
        val usedLines = lines.coerceAtMost(effectiveCache.lineCount)
        // Example: cached height 200, scale 2, four cached lines and two used lines give
        // 200/2*2/4+12 = 62, and a font size of 2 gives 31, raised to the floor of 44.
        val heightTenths = effectiveCache.height / effectiveCache.scale * usedLines / effectiveCache.lineCount + 12
        ceil(heightTenths / fontSize).toInt().coerceAtLeast(44)
    } else {
        // The first line costs 44 and each further line one lineHeight, so three lines add two
        // steps.
        44 + (lines - 1) * lineHeight(fontSize)
    }
    return TextLayout(lines, tenthHeight, fontSizeTenths)
}

private fun lineHeight(fontSize: Float): Int {
    return Typography.scaledPixels(TextStyle.Body, 20, fontSize)
}

/** Returns a copy of [spec] set up as multi-line body text sized by [layout].
 * The [text] default keeps the spec's current text. */
fun withLayout(spec: TextInputConfig, layout: TextLayout, text: TextValue<String> = spec.text): TextInputConfig {
    // A null layout font size, as from fitText without one, keeps the spec's own size.
    val size = layout.fontSize ?: spec.fontSize
    return spec.copy(
        text = text,
        style = TextStyle.Body,
        alignment = if (layout.lineCount == 1) Alignment2.Center else Alignment2.Top,
        lineMode = LineMode.Multiline,
        secret = false,
        maxLines = layout.lineCount,
        fontSize = size,
    )
}

/** Fits [text] at [fontSize] and returns [spec] laid out for the result,
 * together with the fitted height. */
fun fitInput(spec: TextInputConfig, text: String, width: Int, maxLines: Int, fontSize: Float): FittedText {
    // No cache is passed, so the height always comes from the live line count.
    val line = fitText(text, width, maxLines, fontSize)
    val heightTenths = line.height
    return FittedText(withLayout(spec, line), heightTenths)
}

/**
 * Counts wrapped lines by hard newlines and a fixed character width, capped at maxLines.
 */
fun countLines(text: String, width: Int, charWidth: Float, maxLines: Int): Int {
    // Empty text still takes one line.
    if (text.isEmpty()) return 1
    val corrected = width.coerceAtLeast(1)
    // Number of characters that fit in a single line. The [charWidth]
    // argument is the width of one character in the units of 'width'.
    val charsPerLine = (corrected / charWidth).toInt().coerceAtLeast(1)
    var lines = 0
    var chars = 0
    var i = 0
    while (i < text.length) {
        val c = text[i]
        if (c == '\n') {
            // Each segment rounds up, so 25 characters at 10 per line take 3; an empty segment
            // between two newlines still counts 1.
            lines += ((chars + charsPerLine - 1) / charsPerLine).coerceAtLeast(1)
            // Stops early once the cap is reached.
            if (lines >= maxLines) return maxLines.coerceAtLeast(1)
            chars = 0
        } else {
            chars++
        }
        i++
    }
    // The text after the last newline counts too, so "a\n" yields 2 lines.
    lines += ((chars + charsPerLine - 1) / charsPerLine).coerceAtLeast(1)
    return lines.coerceIn(1, maxLines.coerceAtLeast(1))
}
