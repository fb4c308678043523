/*
 * Helpers that shorten label text, map a status word to a theme color, and lay out text as a keyed
 * child card. showTruncatedLabel shortens the text, fixes centered vertical alignment and
 * shrink-to-fit overflow, then hands everything to showLabelBlock, which scales every inset and
 * the minimum width by the same factor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.AlignX
import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Labels up to 28 characters pass unchanged; a 30-character label keeps its first 25, drops
 * trailing spaces and gains "...", so the result never exceeds 28.
 */
fun truncateLabel(label: String): String =
    if (label.length <= 28) label else label.take(25).trimEnd() + "..."

/**
 * Matching ignores case, and any unrecognized status falls back to the theme's offline color.
 */
fun statusColor(theme: Theme, status: String): Color {
    return when {
        status.equals("online", true) -> theme.online
        status.equals("away", true) -> theme.away
        status.equals("dnd", true) || status.equals("do not disturb", true) -> theme.dnd
        status.equals("offline", true) -> theme.offline
        else -> theme.offline
    }
}

fun ComponentScope.showTruncatedLabel(
    key: String,
    text: String,
    top: Int,
    end: Int,
    bottom: Int,
    start: Int,
    style: ComponentProps,
    scale: Float,
    size: Int,
    textStyle: TextStyle = TextStyle.Title,
    textColor: Color = theme.primaryText,
    border: BorderStyle? = null,
    shadow: Boolean = true,
    width: Float? = null,
) = showLabelBlock(
    key, truncateLabel(text), top, end, bottom, start, textStyle, textColor,
    style, scale, size, Alignment.Center, Overflow.ShrinkToFit, width, border = border, shadow = shadow,
)

internal fun ComponentScope.showLabelBlock(
    key: String,
    text: String,
    top: Int,
    end: Int,
    bottom: Int,
    start: Int,
    textStyle: TextStyle,
    textColor: Color,
    style: ComponentProps,
    scale: Float,
    size: Int,
    vertical: Alignment? = null,
    overflow: Overflow? = null,
    width: Float? = null,
    textBold: Boolean = false,
    icon: Icon? = null,
    horizontal: AlignX? = null,
    border: BorderStyle? = null,
    shadow: Boolean = true,
) {
    child(key) {
        text(TextValue.literal(text))
        icon(icon)
        bounds {
            // Each inset goes through dimension with the shared scale, in top, end, bottom, start
            // order.
            top(dimension(top, scale)); end(dimension(end, scale)); bottom(dimension(bottom, scale)); start(dimension(start, scale))
        }
        style {
            textColor(TextValue.literal(textColor)); size(size)
        }
        card {
            applyTo(style, textStyle = textStyle)
            alignH(horizontal)
            alignV(vertical)
            // Overflow is set only when given, while null alignments are passed straight through.
            overflow?.let { overflow(it) }
            // A null width stays null; otherwise it is scaled like the insets.
            widthAtLeast(width?.let { it * scale })
            bold(textBold); border(border); shadow(shadow)
        }
    }
}
