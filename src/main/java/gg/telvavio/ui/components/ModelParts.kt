/*
 * Names the small model and helper files use, each its own or
 * mapped onto the declared one: the wrapped text line (TextWrapLines), the body text
 * spec (TextFactory's RichTextSpec, a TextStyle3), the page column metrics LayoutCalcKt
 * computes (PageLayoutMetrics), the fallback style a ComponentStyle5 may carry (FallbackStyle),
 * and the side picker's texts, badge form and style copy (SideItems).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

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

/**
 * The texts of the side picker (buildSideItems): each side's description, the heading shown on
 * the first badge, and the text the active side's badge carries.
 */
data class SideLabels(
    val everyoneText: String,
    val serverOnlyText: String,
    val clientsOnlyText: String,
    val heading: String,
    val selectedText: String,
)

/**
 * A badge under the side picker's names, onto the declared one: [title] is its label, [id] its
 * target, [title_key] its icon, [header_id] its caption (the heading), [header] its description
 * (the selected text, empty when none), and a [header_icon] (the check) marks it highlighted.
 */
@Suppress("FunctionName", "LocalVariableName")
fun Badge(id: String, title: String, title_key: String, header_id: String?, header: String?, header_icon: String?): Badge =
    Badge(
        label = title, description = header.orEmpty(), iconUrl = title_key, targetId = id, caption = header_id,
        highlighted = header_icon != null,
    )

/**
 * The style with [border_color] as its border. [accent_color] is taken, not stored: StyleValues
 * has no accent.
 */
@Suppress("UNUSED_PARAMETER", "LocalVariableName")
fun StyleValues.copy(accent_color: Icon2?, border_color: Icon2?): StyleValues = copy(border = border_color)
