/*
 * Builds a scrollable membership workspace. addWorkspace sizes a shell, a scrolling list and a
 * content canvas from one MembershipLayout, then fills the canvas through PremiumPageLayout in a
 * fixed order. It also attaches a scrollbar whose visibility and opacity come from that layout's
 * total height. The remaining functions are standalone helpers: a pulsing translucent color, gap
 * finding between busy intervals, per-feature row heights, approximate text width and identifier
 * cleanup.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageSource
import gg.telvavio.ui.ScrollMode
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

val paper       = gg.telvavio.ui.Color(0xFFFFD65A)
val slate       = gg.telvavio.ui.Color(0xFFE9B949)
val ink         = gg.telvavio.ui.Color(0xFF6B5A22)
val navy        = gg.telvavio.ui.Color(0xFF7A4A00)
val cream       = gg.telvavio.ui.Color(0xFFD9CBA4)
val forest      = gg.telvavio.ui.Color(0xFF1E1E1E)
val steel       = gg.telvavio.ui.Color(0xFF2E2E2E)
val black       = gg.telvavio.ui.Color(0xFF1A1200)
val peach       = gg.telvavio.ui.Color(0xFFFFC43A)
val sand        = gg.telvavio.ui.Color(0xFFC9B8E8)
val charcoal    = gg.telvavio.ui.Color(0xFF0D0D0D)
val mist        = gg.telvavio.ui.Color(0xFFE3A93A)
val sage        = gg.telvavio.ui.Color(0xFF3A3A3A)
val teal        = gg.telvavio.ui.Color(0xFF211B11)
val dust        = gg.telvavio.ui.Color(0xFF8A6A26)

val defaultStyle = BorderStyle(
    lineTop = gg.telvavio.ui.Color(0xFFFFF3B0),
    lineBottom = gg.telvavio.ui.Color(0xFFD9820F),
    surface = gg.telvavio.ui.Color(0xFFFFC83D),
    gradient = true,
)

fun addWorkspace(
    root: ComponentScope,
    prefix: String,
    workspace: SubscriptionState,
    spec: PanelSpec3,
    style: ComponentProps,
    contentHeight: Int,
    contentX: Int,
    scale: Float,
    theme: Theme,
) {
    // Clamping keeps every later size positive, so contentHeight 0 still gives viewport 1 and
    // listHeight 1.
    val viewport = contentHeight.coerceAtLeast(1)
    // The list area is 14 smaller than the viewport but never below 1; a viewport of 10 gives
    // listHeight 1.
    val listHeight = (viewport - 14).coerceAtLeast(1)
    // One layout instance feeds the list, the canvas, the page builder and the scrollbar, so they
    // all agree on totalHeight.
    val layout = MembershipLayout(workspace, spec, listHeight)

    root.a(prefix + "-workspace") { shell ->
        shell.a { frame ->
            frame.c(dimension(viewport, scale))
            frame.d(dimension(contentX, scale))
        }
        shell.c { appearance ->
            appearance.a(TextValue.Factory.literal(gg.telvavio.ui.Color.ColorPalette.transparent))
            appearance.a(12)
        }
        shell.d { body ->
            body.applyTo(
                style.withPathPrefix("workspace"),
                ComponentKind.Shell,
            )
        }

        shell.e(prefix) { list ->
            list.a { frame ->
                frame.c(dimension(viewport, scale))
                frame.d(dimension(contentX, scale))
            }
            list.b { behavior ->
                behavior.a(ScrollMode.Scroll)
                behavior.a(true)
                behavior.b(workspace.progress)
            }
            list.d { body ->
                body.applyTo(style, ComponentKind.List)
                body.j(layout.totalHeight * scale)
                body.f(64f * scale)
                body.h(180f * scale)
            }

            list.a(prefix + "-content") { canvas ->
                canvas.a { frame ->
                    frame.c(dimension(listHeight, scale))
                    frame.d(dimension(layout.totalHeight, scale))
                }
                canvas.c { appearance ->
                    appearance.a(TextValue.Factory.literal(gg.telvavio.ui.Color.ColorPalette.transparent))
                    appearance.a(12)
                }

                val pageLayout = PremiumPageLayout(prefix, prefix, workspace, spec, layout, style, scale, theme)

                // Sections are appended in this order: intro, perks (only with a background), perk
                // comparison (only when the layout is active), then membership or offer.
                pageLayout.addIntro(canvas)
                spec.background?.let { pageLayout.addPerks(canvas, it.layout) }
                if (layout.isActive) pageLayout.addSpine(canvas)
                // The offer branch runs whenever the left side yields null, which includes a
                // missing background; an action is then needed for anything to be added.
                spec.background
                    ?.let { pageLayout.addMembership(canvas, it) }
                    ?: spec.action?.let { pageLayout.addOffer(canvas, it) }

                // The return button appears only when both imageUrl and badge are non-null, placed
                // at x 0 just at layout.contentBottom with a fixed 200 by 40 size.
                workspace.imageUrl?.let {
                    if (workspace.badge != null) {
                        pageLayout.addChevronButton(
                            parent = canvas,
                            slot = prefix + "-content-return",
                            icon = it,
                            text = workspace.badge,
                            x = 0f,
                            y = layout.contentBottom,
                            width = 200f,
                            height = 40f,
                            active = false,
                        )
                    }
                }
            }
        }

        shell.addScrollbar(
            name = prefix + "-scrollbar",
            config = ScrollThumbConfig(
                title = "gold.scrollbar",
                progress = workspace.progress,
                visible = TextValue.Factory.literal(layout.totalHeight > contentX),
                opacity = (contentX.toFloat() / layout.totalHeight).coerceIn(0.02f, 1f),
                source = ImageSource.Asset,
                tiled = false,
            ),
            template = style.withPathPrefix("scrollbar", ComponentKind.Scrollbar),
            theme = theme,
            40,
        ) { val frame = this
            frame.a(dimension(viewport - 10, scale))
            frame.c(dimension(8, scale))
            frame.d(dimension(contentX, scale))
        }
    }
}

// Opacity ramps up over the first 30% of the range and back down over the last 30%.
private fun alphaColor(alpha: Float): gg.telvavio.ui.Color {
    // Traced values: alpha 0.15 gives 0.5, 0.5 gives 1, 0.85 gives 0.5, and anything at or outside
    // 0 and 1 gives 0.
    val pulse = if (alpha <= 0f || alpha >= 1f) 0f else if (alpha < .3f) alpha / .3f else if (alpha > .7f) (1f - alpha) / .3f else 1f
    // The pulse is scaled to 0–255 and shifted into the top byte, keeping the low 24 bits of
    // slate.a(); pulse 1 yields 0xFF in that byte.
    return gg.telvavio.ui.Color((pulse.coerceIn(0f, 1f) * 255f).toLong() shl 24 or (slate.a() and 0xFFFFFF))
}


// Gaps between the busy intervals inside [top, bottom], skipping gaps shorter than 1.
fun freeRanges(top: Float, bottom: Float, busy: List<Pair<Float, Float>>): List<Pair<Float, Float>> {
    var cursor = top
    val gaps = mutableListOf<Pair<Float, Float>>()
    // Intervals outside [top, bottom] are dropped and the rest sorted by start; cursor takes the
    // max end, so overlaps merge and an interval starting above top adds no gap. With top 0,
    // bottom 10 and busy (2,4), (3,6), (9,12), the result is (0,2) and (6,9).
    busy.filter { it.second > top && it.first < bottom }.sortedBy { it.first }.forEach { (start, end) ->
        if (start > cursor) gaps += cursor to start
        cursor = maxOf(cursor, end)
    }
    // With no busy intervals, the whole range is returned as one gap if it is at least 1 long.
    if (bottom > cursor) gaps += cursor to bottom
    return gaps.filter { it.second - it.first >= 1f }
}


/**
 * NameStyling and DisplayRank rows get 270; every other feature gets 230.
 */
fun rowHeight(feature: PremiumFeature): Int = when (feature) {
    PremiumFeature.NameStyling, PremiumFeature.DisplayRank -> 270
    else -> 230
}

fun fadedColor(alpha: Float): gg.telvavio.ui.Color = alphaColor(alpha)

/**
 * Sums per-character widths after uppercasing. Narrow marks and space count 0.375, W 1.125, M 1
 * and all else 0.75, so "Hi!" measures 1.5 units; an empty string is 0.
 */
fun measureText(text: String, unitWidth: Float): Float =
    text.uppercase().sumOf { ch ->
        when (ch) {
            'I', '!', '.', ',', ':', '\'', ' ' -> .375
            'W' -> 1.125
            'M' -> 1.0
            else -> .75
        }
    }.toFloat() * unitWidth

fun sanitizeId(raw: String): String {
    // Disallowed characters become dashes before the blank check, so "  " becomes "--" rather than
    // "item"; only an empty input falls back to "item".
    val clean = raw.replace(Regex("[^A-Za-z0-9_.-]"), "-").ifBlank { "item" }
    // A leading non-letter gets a "k" prefix: "9 lives" becomes "k9-lives" and "--" becomes "k--".
    return if (clean.first().isLetter()) clean else "k$clean"
}
