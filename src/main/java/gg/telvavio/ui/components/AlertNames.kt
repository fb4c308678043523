/*
 * The call forms the alert icon (AlertHelpers) uses for the shared builders, mapped onto the
 * builders that hold them: its tooltip is the tooltip builder's build, and its short-named members
 * (the theme's primary text, the style's alert tint, the card's role, inset and hover flag) are
 * declared here.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/**
 * The alert's tooltip [id]: [text] under the headline [triggerLabel], for the node [triggerAid] at
 * [bounds], laid out in [style] and [metrics] within [layout]'s room (from its width to its height);
 * [hoverable] keeps it open while the pointer is on it. [textOffset] has no counterpart in the builder.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.renderTooltip(
    id: String,
    text: String,
    triggerLabel: String,
    triggerAid: String,
    bounds: Rect,
    layout: Dimensions2,
    style: TextStyle3,
    metrics: LayoutMetrics3,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    textOffset: Int,
    hoverable: Boolean,
) = build(
    key = id,
    text = text,
    headline = triggerLabel,
    copy = triggerAid,
    bounds = Bounds(bounds.x.toInt(), bounds.y.toInt(), bounds.width.toInt(), bounds.height.toInt()),
    placement = TooltipPlacement(layout.width, layout.height),
    style = style,
    metrics = BoxMetrics(
        panelWidth = metrics.panelWidth, space = metrics.padding, lineHeight = metrics.rowHeight,
        headlineHeight = metrics.headerHeight, headlineGap = metrics.gap,
    ),
    props = props,
    scale = scale,
    theme = theme,
    interactive = hoverable,
)

/** The node's colour theme. */
fun ComponentScope.a(): Theme2 = theme

/** The theme's primary text colour. */
fun Theme2.K(): Color = text

/** The style's colour theme. */
fun StyleBuilder.a(): Theme2 = theme

/** The alert tint: the theme's warning colour. */
fun Theme2.af(): Color = warning

/** The style's tint. */
fun StyleBuilder.b(value: gg.telvavio.ui.TextValue<Color>) = tint(value)

/** The card's accessibility role, kept as its accessibility label. */
fun CardBuilder.g(value: String) { accessibilityLabel = value }

/** The card's icon inset: its icon gap. */
fun CardBuilder.e(value: Float) = iconGap(value)

/** Whether the card takes the pointer (the alert icon's tooltip opens on hover). */
fun CardBuilder.j(value: Boolean) = interactive(value)
