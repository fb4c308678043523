/*
 * What PerformanceModsKt's performance card calls: its
 * text blocks (a horizontal alignment and a whole-number font size, a name that is a link), the
 * lock tooltip and the link tooltip, the toggle item's form (its click action kept on the toggle)
 * and the colour names the card reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.toCommand
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors

/** The card's label colour. */
val ThemeColors.label: Color get() = onSurface

/** The card's muted text (mods with no action, details, the disclaimer). */
val ThemeColors.muted: Color get() = scheme.muted

/** The colour a linked name turns on hover and the link tooltip's text. */
val ThemeColors.subtle: Color get() = scheme.subtle

/** The tooltip's body text in the theme's colours. */
fun bodyText(colors: ThemeColors): TextStyle3 = TextStyle3(TextStyle.Body, color = colors.label, isWrapped = true)

/**
 * The card's text block [key] at [x], [y]: [alignment] across, [fontSize] units (before scale),
 * [lineHeight] a line; a [linkUri] makes the block fire it on click, [hoverColor] its hover
 * colour. [hoverColor] and [textSize], the disclaimer's measuring size, have no counterpart in
 * the text block.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTextBlock(
    key: String,
    text: String,
    // The card names every argument; with the props third, no positional text-block call
    // (which gives the left edge there) lands on this form.
    spec: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    scale: Float,
    fontSize: Int,
    alignment: Alignment,
    overflow: Overflow = Overflow.Default,
    linkUri: Icon2? = null,
    hoverColor: Color? = null,
    lineHeight: Float? = null,
    textSize: Float? = null,
) {
    addTextBlock(
        key, text, x, y, width, height, style, color, spec, scale, 12, overflow = overflow, textAlign = alignment,
        fontSize = fontSize.toFloat(), lineHeight = lineHeight, wrap = lineHeight != null, hyperlink = linkUri,
    )
}

/**
 * The lock tooltip over [anchorKey]'s line at [x], [y], within the card's [width]: TooltipRenderersKt's
 * addLockedTooltip, shown while the pointer is over the name.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTooltip(
    key: String,
    tooltipText: String,
    anchorKey: String,
    x: Int,
    y: Int,
    width: Int,
    spec: ComponentProps,
    scale: Float,
    settings: Theme2,
) = addLockedTooltip(this, anchorKey, tooltipText, Rect(x, y, width - 2 * x, 19), 6, spec, scale, settings)

/**
 * The link tooltip [key] over [anchorKey] at [anchorRect], kept within [screenSize]'s width less
 * its margin, its text in [baseline], at most [metrics]' width wide.
 */
fun ComponentScope.showTooltip(
    key: String,
    text: String,
    anchorKey: String,
    anchorRect: Rect,
    screenSize: Dimensions2,
    baseline: TextStyle3,
    metrics: LayoutMetrics3,
    spec: ComponentProps,
    scale: Float,
    settings: Theme2,
    layer: Int,
) = addTooltip(
    key, text, anchorKey, anchorRect, TooltipPlacement(screenSize.width, screenSize.height, screenSize.spacing),
    baseline, BoxMetrics(metrics.panelWidth), spec, scale, settings, layer, visible = true,
)

/** The room a tooltip may take, from [start] to [end], [margin] inside. */
fun Dimensions2(start: Int, end: Int, margin: Int): Dimensions2 = Dimensions2(start, end, spacing = margin)

/** The link tooltip's size: at most [maxWidth] wide, [lineHeight] a line. */
@Suppress("UNUSED_PARAMETER")
fun LayoutMetrics3(maxWidth: Int, lineHeight: Int): LayoutMetrics3 = LayoutMetrics3(panelWidth = maxWidth, rowHeight = lineHeight)

/** A toggle's click action. */
class ToggleHandler(val action: Icon2?)

/**
 * The performance card's toggle item: [key] names it, [enabled] is whether it is on, [selected]
 * whether it can be switched (it has an action), [style] its text style.
 */
fun ToggleItem(
    key: String,
    label: String,
    enabled: TextValue<Boolean>,
    selected: TextValue<Boolean>,
    icon: ToggleHandler,
    style: TextStyle,
): PerformanceToggle = PerformanceToggle(ToggleItem(key, label, checked = enabled, enabled = selected, textStyle = style), icon.action)

/** A performance card's toggle: its [item] and the [action] its click fires. */
class PerformanceToggle(val item: ToggleItem, val action: Icon2?)

/** The performance toggle [id]: ToggleComponents' toggle of its item, whose click fires its action. */
fun ComponentScope.renderToggle(id: String, item: PerformanceToggle, props: ComponentProps, theme: Theme, fontSize: Int, onClick: BoundsBuilder.() -> Unit) {
    // The track shows the state as the mod list's switches do: the success colour on, the off-track colour off.
    val track = if ((item.item.checked as? TextValue.Resolved)?.value == true) theme.palette.success else theme.palette.trackOff
    renderToggle(id, item.item, props, theme.copy(palette = theme.palette.copy(backgroundPrimary = track)), fontSize, onClick = onClick)
    val node = children.removeAt(children.lastIndex)
    children += node.copy(command = item.action?.toCommand())
}
