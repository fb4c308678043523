/*
 * The names ShellLayoutKt's shell overloads forward to and no file holds, written from their calls:
 * InfoRenderer (the page state renderStage lays out, CreatorPageState), renderWorkspace (the home
 * hero row's banners, planned by planLayout and drawn by buildBannerCard) and layoutRoot with its
 * PostingState (a root node on the surface's path). Like the other forwarding targets, each takes the
 * shell's slotIndex and itemCount as its width and height.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Theme

/** The surface ShellLayoutKt hands to ScreenBuilder's renderStage: its page state. */
typealias InfoRenderer = CreatorPageState

/** The posting surface of ShellLayoutKt's last shell overload; layoutRoot reads none of its members. */
class PostingState

/**
 * Lays out the hero row [surface] under [key] within [bounds]: its banners one under another, [slotIndex]
 * wide, the one planLayout gives the promo's width 200 tall with its call to action, the others 100.
 * [itemCount] is the row's height, which the bounds block already sets.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
fun renderWorkspace(
    scope: ComponentScope,
    key: String,
    surface: HeroCard,
    spec: ComponentProps,
    slotIndex: Int,
    itemCount: Int,
    theme: Theme,
    scale: Float,
    bounds: BoundsBuilder.() -> Unit,
) {
    val plan = planLayout(surface, slotIndex, theme)
    scope.box(key) {
        bounds { bounds() }
        var top = 0
        for ((index, banner) in surface.banners.withIndex()) {
            val promoted = plan.origin?.title == banner.title
            val cardHeight = if (promoted) 200 else 100
            buildBannerCard(
                this, "$key-$index", banner, spec.copy(id = "${spec.id}.$index"),
                slotIndex, cardHeight, scale, theme, promoted, top,
            )
            top += cardHeight + 16
        }
    }
}

/**
 * Lays out the root node at [path] within [bounds] and gives it [props]; borderRadius and borderVisible
 * carry the shell's slotIndex and itemCount, fontSize its theme and opacity its scale.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
fun layoutRoot(
    scope: ComponentScope,
    path: String,
    surface: PostingState,
    props: ComponentProps,
    borderRadius: Int,
    borderVisible: Int,
    fontSize: Theme,
    opacity: Float,
    bounds: BoundsBuilder.() -> Unit,
) {
    scope.box(path) {
        bounds { bounds() }
        card { applyTo(props) }
    }
}
