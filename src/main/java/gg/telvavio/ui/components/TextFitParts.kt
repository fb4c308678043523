/*
 * What TextFitKt reads: the cached wrap it may reuse, its plain measure (no font
 * size) and the height of a line count, and its call forms of TextInputConfig (the font size and a
 * copy under its names).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.LineMode
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * A wrap measured earlier: its line count and height, the width, scale and font size it was
 * measured at, and its text.
 */
data class CachedLayout(
    val lineCount: Int,
    val height: Float,
    val width: Float,
    val scale: Float,
    val fontSize: Float,
    val text: String,
)

/**
 * The lines [text] wraps to in [width] with the plain body metrics (fitText's measure at scale 1:
 * 26 units of padding, 7.6 a character), at most [maxLines] (at least 1).
 */
fun fitTextWidth(text: String, width: Int, maxLines: Int): Int =
    countLines(text, width - 26, 7.6f, maxLines.coerceAtLeast(1))

/** The height of [lines] lines (at most [maxLines]): 44 for the first, 20 for each further one. */
fun sizeForCount(lines: Int, maxLines: Int): Int =
    44 + (lines.coerceIn(1, maxLines.coerceAtLeast(1)) - 1) * 20

/** The input's font size ([TextInputConfig.cornerRadius]). */
val TextInputConfig.fontSize: Float? get() = cornerRadius

/**
 * A copy with [text] as its binding, [style] as its text type, [lineMode] as its line mode,
 * [maxLines] as its most lines and [fontSize] as its font size; the config holds no alignment or
 * secret flag, so [alignment] and [secret] set nothing.
 */
fun TextInputConfig.copy(
    text: TextValue<String> = clickAction,
    style: TextStyle? = textType,
    alignment: Alignment2? = null,
    lineMode: LineMode = if (this.lineMode) LineMode.Multiline else LineMode.SingleLine,
    secret: Boolean = false,
    maxLines: Int? = maxCategory,
    fontSize: Float? = cornerRadius,
) = TextInputConfig(
    path, text, message, enabled, command, this.style, childBuilder, chevronColor, color, titleType, labelType,
    maxDigits, pattern, suffix, padding, lineMode == LineMode.Multiline, bordered, showFrequency, editMode,
    category, fontSize, style, liveMessage, maxLines,
)
