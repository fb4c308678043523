/*
 * The pieces the recent-trades panel (RecentTradesKt) calls: one trade row
 * (addTradeRow: the trade's title and hint over its two sides, each side's label and the art of
 * its items; a click fires the panel's row target for that trade), the selected-trade modal
 * (addTradeModal), and the call forms the panel gives the shared builders (Number.dawn,
 * addButtonContent, addScrollContainer with a scroll path and block,
 * iconButton).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/** This value times [scale] as a pixel dimension, under the name the trades panel uses. */
fun Number.dawn(scale: Float): Dimension = dimension(this, scale)

/** An icon-only button: a Button node. */
fun ComponentScope.iconButton(name: String, block: ComponentScope.(ComponentScope) -> Unit = {}) = button(name, block)

/** The action a trade row fires: the panel's [target] followed by the trade's title. */
fun tradeRowAction(target: String, title: String) = Icon2(target + title)

/**
 * buildButtonContent under the names the trades panel gives it: [name] is the id, [priority] the
 * z-index and [applyStyle] the bounds.
 */
internal fun ComponentScope.addButtonContent(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    enabled: TextValue<Boolean>? = null,
    size: ButtonSize = ButtonSize.Normal,
    height: Int? = null,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    props: ComponentProps = ComponentProps(),
    priority: Int = 12,
    applyStyle: BoundsBuilder.() -> Unit = {},
) = buildButtonContent(
    name, label, action, style, enabled = enabled, size = size, height = height, scale = scale, theme = theme,
    props = props, zIndex = priority, bounds = applyStyle,
)

/**
 * addScrollContainer under the names the trades panel gives it: [props] is the template,
 * [scrollYPath] the offset, [priority] the pane's z-index, [applyStyle] its bounds and [block] its
 * children. [showVerticalScrollbar], [contentHeight] and [scrollableY] are taken as the panel
 * passes them: the pane measures its children and always scrolls.
 */
fun ComponentScope.addScrollContainer(
    name: String,
    props: ComponentProps,
    scrollYPath: TextValue<Float>,
    showVerticalScrollbar: Boolean,
    contentHeight: Float,
    scrollableY: Boolean,
    priority: Int,
    applyStyle: BoundsBuilder.() -> Unit,
    block: ComponentScope.() -> Unit,
) = addScrollContainer(name, props, scrollYPath, configure = applyStyle) {
    style { zIndex(priority) }
    block()
}

/**
 * One trade row [width] wide and 174 tall at ([x], [y]): the trade's title ([MenuEntry4.label])
 * and hint, then its two sides side by side, each with its label and up to four items (their art
 * and name). The whole row is a button that fires [actionTarget] + the title; [MenuEntry4.icon] is
 * the accent strip down its left edge, its key a tone (Theme.colorFor: success, danger, else muted).
 */
internal fun ComponentScope.addTradeRow(
    name: String,
    data: MenuEntry4,
    actionTarget: String,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    theme: Theme,
) = button(name) {
    onClick(tradeRowAction(actionTarget, data.label))
    bounds { x(x.dawn(scale)); y(y.dawn(scale)); width(width.dawn(scale)); height(174.dawn(scale)) }
    style {
        background(TextValue.literal(if (data.selected) theme.surfaceRaised else theme.surfaceSecondary))
        border(theme.divider, 1)
        radius = 10f * scale
    }
    card { applyTo(props, ComponentKind.Card) }
    data.icon?.let { accent ->
        box("$name-accent") {
            bounds { x(0.dawn(scale)); y(0.dawn(scale)); width(4.dawn(scale)); height(174.dawn(scale)) }
            style { background(TextValue.literal(theme.colorFor(accent.key))); radius = 2f * scale }
            card { interactive(false) }
        }
    }
    addTextBlock(
        "$name-title", data.label, 14, 10, width - 28, 24, TextStyle.Label, theme.text,
        props.withPathPrefix("title"), scale, 14, overflow = Overflow.Truncate,
    )
    addTextBlock(
        "$name-hint", data.description, 14, 34, width - 28, 18, TextStyle.Meta, theme.textMuted,
        props.withPathPrefix("hint"), scale, 14, overflow = Overflow.Truncate,
    )
    val sideWidth = (width - 28 - 12) / 2
    addTradeSide("$name-primary", data.primary, data.primaryAction, 14, 60, sideWidth, props.withPathPrefix("primary"), scale, theme)
    addTradeSide("$name-secondary", data.secondary, data.secondaryAction, 14 + sideWidth + 12, 60, sideWidth, props.withPathPrefix("secondary"), scale, theme)
}

/** One side of a trade: its label, then up to four of its items' art (48 square; pending or unavailable art is CosmeticArt's art slot) with their names under them. */
private fun ComponentScope.addTradeSide(
    name: String,
    label: TextLabel,
    items: ChatSection,
    x: Int,
    y: Int,
    width: Int,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
) {
    addTextBlock(
        "$name-label", label.text, x, y, width, 18, TextStyle.Meta, theme.textSecondary, props.withPathPrefix("label"),
        scale, 14, overflow = Overflow.Truncate,
    )
    items.entries.take(4).forEachIndexed { index, item ->
        val left = x + index * 60
        val art = item.style ?: "asset.dawn.cosmetic-art.unavailable"
        if (isPendingOrUnavailable(art)) {
            buildArtSlot("$name-item-$index", art, props.withPathPrefix("item-$index-art"), left, y + 24, 48, 48, 1f, scale, 6)
        } else image("$name-item-$index") {
            source(TextValue.literal(art))
            bounds { x(left.dawn(scale)); y((y + 24).dawn(scale)); width(48.dawn(scale)); height(48.dawn(scale)) }
            card { interactive(false) }
        }
        addTextBlock(
            "$name-item-$index-name", item.text, left, y + 74, 56, 16, TextStyle.Meta, theme.textMuted,
            props.withPathPrefix("item-$index"), scale, 14, overflow = Overflow.Truncate,
        )
    }
}

/**
 * The selected trade's modal, centred on a [surfaceWidth] by [surfaceHeight] surface: the trade's
 * title, subtitle and description, each side's caption (primary) or label (secondary) with its
 * hint or detail and its items, the status and the footer. [ChatCardState.overlay], when set, is
 * the close control's action. The modal is shown while [visibleWhen] holds.
 */
internal fun ComponentScope.addTradeModal(
    name: String,
    data: ChatCardState,
    surfaceWidth: Int,
    surfaceHeight: Int,
    scale: Float,
    theme: Theme,
    visibleWhen: Boolean,
) = panel(name) {
    val width = minOf(640, surfaceWidth - 48)
    val height = minOf(420, surfaceHeight - 48)
    visible(visibleWhen)
    bounds {
        x(((surfaceWidth - width) / 2).dawn(scale)); y(((surfaceHeight - height) / 2).dawn(scale))
        width(width.dawn(scale)); height(height.dawn(scale))
    }
    style {
        background(TextValue.literal(theme.surface))
        border(theme.divider, 1)
        radius = 12f * scale
        zIndex(10)
    }
    val props = ComponentProps(widget = ComponentKind.Card, id = name)
    addTextBlock("$name-title", data.title, 24, 18, width - 120, 28, TextStyle.Title, theme.text, props.withPathPrefix("title"), scale, 14, overflow = Overflow.Truncate)
    addTextBlock("$name-subtitle", data.subtitle, 24, 48, width - 48, 18, TextStyle.Meta, theme.textMuted, props.withPathPrefix("subtitle"), scale, 14, overflow = Overflow.Truncate)
    addTextBlock("$name-description", data.description, 24, 72, width - 48, 36, TextStyle.Body, theme.textSecondary, props.withPathPrefix("description"), scale, 14, overflow = Overflow.Truncate)
    val sideWidth = (width - 48 - 16) / 2
    addTradeSide("$name-primary", TextLabel(listOfNotNull(data.caption, data.hint).joinToString(" · ")), data.primaryIcon, 24, 120, sideWidth, props.withPathPrefix("primary"), scale, theme)
    addTradeSide("$name-secondary", TextLabel(listOfNotNull(data.label, data.detail).joinToString(" · ")), data.secondaryIcon, 24 + sideWidth + 16, 120, sideWidth, props.withPathPrefix("secondary"), scale, theme)
    addTextBlock("$name-status", data.status, 24, height - 64, width - 48, 20, TextStyle.Label, theme.text, props.withPathPrefix("status"), scale, 14, overflow = Overflow.Truncate)
    addTextBlock("$name-footer", data.footer, 24, height - 38, width - 48, 18, TextStyle.Meta, theme.textMuted, props.withPathPrefix("footer"), scale, 14, overflow = Overflow.Truncate)
    data.overlay?.let { close ->
        addButtonContent(
            "$name-close", TextValue.literal("Close"), close, ButtonStyle2.Neutral, size = ButtonSize.Small, height = 32,
            scale = scale, theme = theme, props = props.withPathPrefix("close"), priority = 15,
            applyStyle = { x((width - 96).dawn(scale)); y(18.dawn(scale)); width(72.dawn(scale)) },
        )
    }
}
