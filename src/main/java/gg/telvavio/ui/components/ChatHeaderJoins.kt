/*
 * The call forms SocialEntryKt's chat header uses, mapped onto the declared ones: the head's
 * fill and text colour, the style's layer (inset) and ink (foreground), two theme colours under
 * the header's names, the avatar (one image node over the avatar's texture, its initial as the
 * label), the icon buttons (ButtonContent's buildButtonContent), the
 * close tooltip (the price card's tooltip), and the label and text-block forms (addTextBlock);
 * senderTint is the row builders' statusColor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone

/** The element's fill. */
fun ComponentScope.background(color: Color) = style { background(TextValue.literal(color)) }

/** The element's text colour. */
fun ComponentScope.tint(color: Color) = style { text(TextValue.literal(color)) }

/** The style's layer (its z-index). */
fun StyleBuilder.inset(layer: Int) = zIndex(layer)

/** The style's ink: the colour an image or text is drawn in. */
fun StyleBuilder.foreground(color: TextValue<Color>) = color(color)

/** The expanded header's fill and the avatar ring. */
val ThemeColors2.truePink: Color get() = hover

/** The header's divider line. */
val ThemeColors2.glassLine: Color get() = overlay

/** The colour of a status line: the status's own colour. */
fun senderTint(palette: ThemeColors2, content: String): Color = statusColor(palette, content)

/** A tooltip's place: [x], [y], [width] by [height]. */
typealias TooltipAnchor = AnchorRect

/** A tooltip's room: from [start] to [limit], kept [gap] inside. */
fun TooltipLayout(start: Int, limit: Int, gap: Int): TooltipPlacement = TooltipPlacement(start, limit, gap)

/** A tooltip [name] with [text] under the node [anchor] placed at [area], within [layout]. */
fun ComponentScope.tooltip(
    name: String, text: String, anchor: String, area: AnchorRect, layout: TooltipPlacement, style: ComponentProps,
    scale: Float, theme: Theme2, depth: Int,
) = showTooltip(name, text, anchor, area, TooltipBounds(layout.start, layout.limit - layout.start), PopupPosition.Bottom, style, scale, theme, depth)

/**
 * An avatar [name]: one image node [size] square at [x], [y], drawing [avatar]'s texture (its
 * initial as the label), [radius] round.
 */
fun ComponentScope.avatar(name: String, avatar: AvatarModel?, x: Int, y: Int, size: Int, radius: Float, props: ComponentProps, scale: Float, depth: Int) =
    image(name) {
        icon(TextValue.literal(avatarOrDefault(avatar?.texture.orEmpty())))
        bounds { x(dimension(x, scale)); y(dimension(y, scale)); width(dimension(size, scale)); height(dimension(size, scale)) }
        style { radius(radius * scale); zIndex(depth) }
        card {
            applyTo(props.withPath(name, ComponentKind.Card), ComponentKind.Card)
            label(avatar?.label?.take(1)?.uppercase())
        }
    }

/** A square icon button [name] showing the asset [icon], firing [action], with an optional [tooltip]. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.iconButton(
    name: String, icon: String, action: Icon2?, props: ComponentProps, x: Int, y: Int, size: Int, scale: Float, depth: Int,
    tooltip: String = "", tooltipWidth: Int = 0, theme: Theme2 = Theme2.default,
) = buildButtonContent(
    name, TextValue.literal(""), action, Tone.NeutralSmall, tooltip = TextValue.literal(tooltip).takeIf { tooltip.isNotBlank() },
    size = ButtonSize.Small, scale = scale, theme = theme, props = props, icon = ButtonIcon.Asset(icon), height = size, zIndex = depth,
    bounds = { x(dimension(x, scale)); y(dimension(y, scale)); width(dimension(size, scale)) },
)

/** A button [id] in the header's form: [style] is its props, [depth] its layer. */
internal fun ComponentScope.button(
    id: String, label: TextValue<String>, action: Icon2?, variant: Tone, size: ButtonSize, icon: ButtonIcon?, scale: Float,
    theme: Theme2, style: ComponentProps, depth: Int, bounds: gg.telvavio.ui.BoundsBuilder.() -> Unit,
) = buildButtonContent(id, label, action, variant, size = size, scale = scale, theme = theme, props = style, icon = icon, zIndex = depth, bounds = bounds)

/** A one-line label [name]. */
fun ComponentScope.label(name: String, text: String, x: Int, y: Int, width: Int, height: Int, props: ComponentProps, scale: Float, depth: Int, style: TextStyle, color: Color) =
    addTextBlock(id = name, text = text, left = x, top = y, width = width, height = height, style = style, color = color, props = props, scale = scale, zIndex = depth, verticalAlign = Alignment2.Center)

/** A label [name] whose title is styled by [spec] (its own fields are the card's), at [fontSize]. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.styledLabel(
    name: String, text: String, spec: StyleSpec, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentProps, scale: Float, depth: Int, fontSize: Float,
) = addTextBlock(id = name, text = text, left = x, top = y, width = width, height = height, style = style, color = color, props = props, scale = scale, zIndex = depth, fontSize = fontSize * scale, verticalAlign = Alignment2.Center)

/** A text block [name], aligned [vertical] in its box. */
fun ComponentScope.textBlock(
    name: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color, props: ComponentProps,
    scale: Float, depth: Int, vertical: Alignment2,
) = addTextBlock(id = name, text = text, left = x, top = y, width = width, height = height, style = style, color = color, props = props, scale = scale, zIndex = depth, verticalAlign = vertical)

/** The inset of a theme's list entries: a colour theme (no frame) insets them by nothing. */
val ThemeLayout.entryPadding: Int get() = 0

/** The vertical part of a padding given as one number: the number. */
fun vPad(padding: Int): Int = padding
