/*
 * Names the small model and helper files use and no file held in that shape, each written from its
 * callers or mapped onto the declared one: the wrapped text line (TextWrapperKt2), the body text
 * spec (TextFactory's RichTextSpec, a TextStyle3), and the page column metrics LayoutCalcKt
 * computes (PageLayoutMetrics), and the fallback style a ComponentStyle5 may carry (FallbackStyle).
 */
package gg.telvavio.ui.components

/**
 * One line wrapText gives: the [start] it was asked for, its [text], and whether it carries on
 * from the line before ([continuation]).
 */
data class WrappedLine(val start: Int, val text: String, val continuation: Boolean)

/**
 * The rich text spec bodyText builds: a [TextStyle3], made with its (body type, colour, wrapped)
 * form; bounds that resize to fit the text are a wrapped text.
 */
typealias RichTextSpec = TextStyle3

/**
 * The page's columns as LayoutCalcKt.computeLayout works them out: the left column's width and
 * the gap it takes, the centre column's width, the toggle strip (width, x and drawn width), the
 * header's base and full height, the body height below the header, and whether the narrow
 * ([ultraWide]) arrangement is in use.
 */
data class PageLayoutMetrics(
    val leftWidth: Int,
    val leftGap: Int,
    val centerWidth: Int,
    val toggleWidth: Int,
    val toggleX: Int,
    val toggleW: Int,
    val baseHeaderHeight: Int,
    val headerHeight: Int,
    val bodyHeight: Int,
    val ultraWide: Boolean,
)

/** The fallback a ComponentStyle5 may carry; no file reads a member of it, so it has none. */
class FallbackStyle
