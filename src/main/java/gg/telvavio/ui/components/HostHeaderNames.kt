/*
 * The names HostHeaderKt's renderHostHeader uses, each
 * mapped onto the declared form it stands for: the host button with its leading-visible flag, text
 * overflow and content block, the row's status dot, text blocks and avatar slot, its palette
 * colours, its tooltip within a Dimensions2 room, and the theme it reads off its ComponentScope2.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/**
 * The host button [key]: AccountSettingsParts' addButton showing [label] in [variant] at
 * [settings]' path [path], firing [action]. [leadingVisible] is its enabled binding (the form's
 * own default, `action != null`), [height] is scaled, [textOverflow] goes on its card and
 * [content] builds its children after the label.
 */
internal fun ComponentScope.createSizedButton(
    key: String,
    label: TextValue<String>,
    action: Icon2?,
    settings: ComponentScope2,
    path: String,
    variant: ButtonStyle2,
    leadingVisible: TextValue<Boolean>,
    size: ButtonSize,
    height: Int,
    zIndex: Int,
    textOverflow: Overflow = Overflow.Default,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
    content: ComponentScope.(ComponentScope) -> Unit = {},
) = addButton(
    key, label, action, settings, path, variant, enabled = leadingVisible, size = size, zIndex = zIndex,
    height = height * settings.scale, bounds = bounds,
) {
    card { overflow(textOverflow) }
    content(it)
}

/** The host row's presence dot [name] in [color] at ([left], [top]): ServerListNames' statusDot. */
fun ComponentScope.badge(name: String, color: Color, pulsing: Boolean, left: Int, top: Int, scale: Float) =
    statusDot(name, color, pulsing, left, top, scale)

/**
 * A text block with a [shadow] flag (the host row's detail): addTextBlock. No text block draws a
 * shadow, so the flag has nothing to turn off.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.label(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, zIndex: Int, align: Alignment? = null, overflow: Overflow = Overflow.Default,
    verticalAlign: Alignment2? = null, shadow: Boolean, fontSize: Float? = null,
) = addTextBlock(id, text, x, y, width, height, style, color, props, scale, zIndex, align, overflow, verticalAlign, fontSize)

/** The host row's avatar slot [name]: a panel child, filled and placed by [block]. */
fun ComponentScope.avatar(name: String, block: ComponentScope.(ComponentScope) -> Unit) = box(name, block)

/** The host row's dot colours: offline is the theme's offline colour, idle its away colour. */
fun Theme2.offlineColor(): Color = offline
fun Theme2.idleColor(): Color = away

/** The host row's label colour: the theme's label (text) colour. */
fun Theme2.labelColor(): Color = label

/** The theme a ComponentScope2's tooltips are drawn in, under the name the host row reads it. */
val ComponentScope2.alpha: Theme get() = theme

/**
 * The host row's tooltip [key] with [text] over [anchorId] at [frame], within [position] (its
 * width the start, its height the end, its spacing the margin), below the anchor, in [alpha]:
 * TooltipBuilder's addTooltip.
 */
fun ComponentScope.showTooltip(
    key: String,
    text: TextValue<String>,
    anchorId: String,
    frame: Rect,
    position: Dimensions2,
    spec: ComponentProps,
    scale: Float,
    alpha: Theme,
) = addTooltip(
    key, text, anchorId, frame, TooltipPlacement(position.width, position.height, position.spacing),
    TooltipPlacement.Default, TextStyle3(), BoxMetrics(), spec, scale, alpha, 0,
)
