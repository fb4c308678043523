/*
 * Renders a StatusEntry into a scope opened under the rental key, where renderEntry only opens
 * that scope and forwards every argument to populateEntry. populateEntry sets the resolved surface
 * and the mouseMove lambda, attaches icon-slot and card styling, then adds one surface card and
 * three text blocks for label, value and detail. Child ids are the rental plus a suffix, while
 * props paths are keyed by the entry id.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun renderEntry(
    scope: ComponentScope,
    rental: String,
    entry: StatusEntry,
    props: ComponentProps,
    cardX: Int,
    cardY: Int,
    scale: Float,
    theme: Theme,
    mouseMove: (BoundsBuilder) -> Unit,
) {
    scope.w(rental) { children ->
        populateEntry(
            entry = entry,
            mouseMove = mouseMove,
            rental = rental,
            cardX = cardX,
            cardY = cardY,
            scale = scale,
            theme = theme,
            props = props,
            widget = children,
        )
    }
}

private fun populateEntry(
    entry: StatusEntry,
    mouseMove: (BoundsBuilder) -> Unit,
    rental: String,
    cardX: Int,
    cardY: Int,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    widget: ComponentScope,
) {
    // Passes whatever resolveSurface returns, which is null when neither override nor fallback is
    // set.
    widget.a(entry.resolveSurface().surface)
    widget.a { mouseMove(it) }
    widget.c {
        styleIconSlot(it)
    }
    widget.d {
        styleSurface(props, entry, it)
    }
    widget.addCard(
        id = "$rental-surface",
        x = cardX,
        y = cardY,
        scale = scale,
        fill = theme.a().i(),
        stroke = theme.a().j(),
        z = 9,
    )
    // The text blocks use fixed offsets: x 16 and y 14, 34 and 72, all with the card's scale.
    widget.addTextBlock(
        id = "$rental-label",
        text = entry.label,
        x = 16,
        y = 14,
        width = 120,
        height = 18,
        style = TextStyle.Meta,
        color = theme.a().c(),
        props = props.withPathPrefix("${entry.id}.label"),
        scale = scale,
    )
    // Only the value colour derives from entry.style; label and detail take theme colours.
    widget.addTextBlock(
        id = "$rental-value",
        text = entry.value,
        x = 16,
        y = 34,
        width = 72,
        height = 48,
        style = TextStyle.Title,
        color = widget.a().a(entry.style),
        props = props.withPathPrefix("${entry.id}.value"),
        scale = scale,
    )
    widget.addTextBlock(
        id = "$rental-sub",
        text = entry.detail,
        x = 16,
        y = 72,
        width = 170,
        height = 18,
        style = TextStyle.Meta,
        color = theme.a().c(),
        props = props.withPathPrefix("${entry.id}.detail"),
        scale = scale,
    )
}

/**
 * Card props use the bare entry id, unlike the text blocks' entry id plus field suffix.
 */
private fun styleSurface(
    props: ComponentProps,
    entry: StatusEntry,
    card: CardBuilder,
) {
    card.applyTo(
        props = props.withPathPrefix(entry.id, ComponentKind.Card),
        defaultContentSize = ComponentKind.Card,
    )
}

private fun styleIconSlot(style: StyleBuilder) {
    style.a(TextValue.Factory.literal(Color.transparent))
    style.a(8)
}
