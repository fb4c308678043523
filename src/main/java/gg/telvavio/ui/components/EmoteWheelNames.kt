/*
 * The names and call forms the emote wheel (EmoteWheel's addEmoteWheel and addDetailPanel) gives
 * shared pieces: the node, style and card setters it calls in set-form, its tooltip form (an area
 * along the wheel and a layout with a maximum width, onto TooltipBuilder's addTooltip), its arrow and retry buttons (onto buildButtonContent), the
 * allowance badge and the emote list's scroll pane.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The node's label. */
fun ComponentScope.setLabel(value: TextValue<String>?) = label(value)

/** The node's selected binding. */
fun ComponentScope.setSelected(value: TextValue<Boolean>) = selected(value)

/** Whether the node takes keyboard focus: a literal binding decides it, any other leaves it focusable. */
fun ComponentScope.setFocusable(value: TextValue<Boolean>) {
    card { focusable((value as? TextValue.Resolved)?.value ?: true) }
}

/** Disables the card's node when [value] holds. */
fun gg.telvavio.ui.CardBuilder.setDisabled(value: Boolean) = interactive(!value)

/** Without a highlight the node keeps no hover colour. */
fun StyleBuilder.setHighlight(value: Boolean) {
    if (!value) setHoverColor(null)
}

/** The image's tint. */
fun StyleBuilder.setTint(value: TextValue<Color>?) { tint = value }

/** A one-pixel border in [color] at [alpha] (0..1); [hoverAlpha] is taken as the wheel passes it. */
fun StyleBuilder.setFadedBorder(color: Color, alpha: Float, hoverAlpha: Float) = border(color.withAlpha((alpha * 255).toInt()), 1)

/** The palette's text colour that stands out on the wheel's slots, under the wheel's name. */
fun ThemeColors2.contrastText(): Color = text

/** The stretch a tooltip may use along the wheel: TooltipBuilder's placement. */
typealias TooltipArea = TooltipPlacement

/** A tooltip's box metrics at most [maxWidth] wide. */
fun TooltipLayout(maxWidth: Int): BoxMetrics = BoxMetrics(panelWidth = maxWidth)

/**
 * addTooltip under the wheel's call form: [text] over [anchorId], anchored to [anchorRect] within
 * [area]; [layer] is its depth and [visible] is taken as the wheel passes it.
 */
fun ComponentScope.addTooltip(
    name: String,
    text: String,
    anchorId: String,
    anchorRect: Rect,
    area: TooltipArea,
    style: TooltipStyle,
    layout: BoxMetrics,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    layer: Int,
    visible: Boolean,
) = addTooltip(name, TextValue.literal(text), anchorId, anchorRect, area, Position.Confirm, style, layout, props, scale, theme, layer)

/**
 * A wheel button: [label] firing [action] in [variant]'s tone, disabled unless [enabled]; [layer]
 * is its z-index; [square], [padding] and [fontSize] are taken as the wheel passes them.
 */
internal fun ComponentScope.addButton(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    variant: ButtonStyle2,
    enabled: TextValue<Boolean> = TextValue.literal(true),
    size: ButtonSize = ButtonSize.Normal,
    square: Boolean = false,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    props: ComponentProps = ComponentProps(),
    layer: Int = 12,
    padding: Int = 0,
    fontSize: Float? = null,
    bounds: BoundsBuilder.() -> Unit = {},
) = buildButtonContent(id, label, action, variant, enabled = enabled, size = size, scale = scale, theme = theme, props = props, zIndex = layer, bounds = bounds)

/** The allowance badge under the wheel: [action]'s text, centred in a [width]-wide strip at [y]. */
fun ComponentScope.addAllowance(id: String, action: ItemLabel, width: Int, y: Int, scale: Float, props: ComponentProps, layer: Int) =
    addTextBlock(
        id, listOfNotNull(action.text, action.subtitle).joinToString(" · "), 12, y, width - 24, 24, TextStyle.Meta,
        if (action.enabled) theme.text else theme.textMuted, props, scale, layer, textAlign = gg.telvavio.ui.Alignment.Center,
    )

/**
 * The emote list's scroll pane: [props] its path, [offset] its scroll binding, [layer] its
 * z-index, [bounds] its place and [content] its rows; [contentHeight] is taken as given (the pane
 * measures its rows).
 */
fun ComponentScope.addScrollList(
    name: String,
    props: ComponentProps,
    offset: TextValue<Float>,
    contentHeight: Float,
    layer: Int,
    bounds: BoundsBuilder.() -> Unit,
    content: ComponentScope.() -> Unit,
) = addScrollContainer(name, props, offset, configure = bounds) {
    style { zIndex(layer) }
    content()
}
