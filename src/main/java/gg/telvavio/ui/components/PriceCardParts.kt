/*
 * The parts NavCardLayoutKt's price card (addPriceCard: buy control, trade rows, promo pill,
 * paid/free breakdown) is built from: the
 * breakdown's texts, the button and badge nodes under the card's argument names, its text and
 * tooltip forms, the palette colours it reads by name and the card settings it sets.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Gradient
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.WidgetKind

/** The paid/free breakdown under the buy control: each row's label and value. */
data class BreakdownSpec(
    val paidLabel: String,
    val paidValue: String,
    val freeLabel: String,
    val freeValue: String,
)

/** An action item's style: the breakdown its price card shows. */
typealias ActionItemStyle = BreakdownSpec

/** The theme's navigation node: [isActive] when its controls are the pressable buttons. */
data class NavNode(val isActive: Boolean)

/**
 * The theme's navigation node, active: the price card's buy control is the pressable button
 * that fires the item's action.
 */
val Theme2.navNode: NavNode? get() = NavNode(isActive = true)

/** The palette's dark ink, and whether it is a light palette (PaletteRoles' isDark turned round). */
val ThemeColors2.ink: Color get() = Color.black
val ThemeColors2.isLight: Boolean get() = !isDark

/** Fills the node with [gradient]. */
fun StyleBuilder.fill(gradient: Gradient) = gradient(gradient.start, gradient.end, gradient.orientation)

/** The midpoint of the first two of [colors] (the one colour when there is one). */
fun ColorMath.dualMix(colors: List<Color>): Color = mix(colors.first(), colors.getOrElse(1) { colors.first() }, 0.5f)

/** [color] adjusted to keep [ratio] against [fill] laid over [background]. */
fun ColorMath.contrastMix(color: Color, fill: Color, background: Color, ratio: Double): Color =
    ensureContrast(color, listOf(composite(fill, background)), ratio)

/** The promo pill's colours: its outline, label colour and whether its surface is dark. */
val ThemeColors.accent: Color get() = borderAccent
val ThemeColors.background: Color get() = surface
val ThemeColors.isDark: Boolean get() = ColorMath.chooseOnLuminance(surface, Color.black, Color.white) == Color.white

/** A badge's [fill] and the [ink] colour kept readable on it, laid over [surface]. */
fun contrastColors(palette: ThemeColors2, fill: Color, ink: Color, surface: Color): Pair<Color, Color> =
    fill to ColorMath.ensureContrast(ink, listOf(ColorMath.composite(fill, surface)), 4.5)

/** The card settings the price card sets by name. */
fun CardBuilder.description(value: String) = accessibilityLabel(value)
fun CardBuilder.iconId(value: String) = setIcon(value)
fun CardBuilder.imageId(value: String) = setIcon(value)
fun CardBuilder.verticalAlignment(value: VerticalAlignment) = verticalAlign(value)
fun CardBuilder.spans(value: List<TextSpan>?) = setSpans(value)
/** The node [id] this one belongs with, as the gem icon and its label name the buy control. */
fun CardBuilder.anchorId(value: String) = ownerId(value)
fun CardBuilder.labelId(value: String) { tag = value }
/** Sizes and selection the price card asks for, which no layout reads. */
fun CardBuilder.iconSize(value: Float) {}
fun CardBuilder.iconSpacing(value: Float) {}
fun CardBuilder.selectable(value: Boolean) {}

/** A shadow is drawn when one is set; the flag asks for none more. */
fun StyleBuilder.shadowEnabled(value: Boolean) {}

/** A node's text, as `value(…)`. */
fun ComponentScope.value(value: TextValue<String>) = text(value)

/** An image node's source, as `image(…)`. */
fun ComponentScope.image(value: TextValue<String>) = source(value)

/** A popup's anchor: the node it belongs to. */
fun ComponentScope.anchor(id: String) = parent(id)

/** An image node under the name `graphic`. */
fun ComponentScope.graphic(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name, block)

/** A text badge node [name]. */
fun ComponentScope.badge(name: String, block: ComponentScope.(ComponentScope) -> Unit) = label(name, block)

/**
 * A button [id] labelled [label] in [variant] at [size], showing [image] ([iconSize] high), that
 * fires [icon]; [maxFontSize] caps its label, [card] and [bounds] set its card and placement,
 * [content] its children.
 */
internal fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    icon: Icon2?,
    variant: Tone,
    size: ButtonSize,
    image: ButtonIcon?,
    iconSize: Int,
    forceText: Boolean,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    zIndex: Int,
    maxFontSize: Float,
    card: CardBuilder.() -> Unit = {},
    bounds: BoundsBuilder.() -> Unit,
    content: ComponentScope.() -> Unit = {},
) = button(id) {
    text(label)
    iconName = image?.key
    variant(variant)
    onClick(icon)
    bounds { height(scaled(size.height, scale)); bounds() }
    style { zIndex(zIndex) }
    card {
        applyTo(props, ComponentKind.Button)
        maxFontSize(maxFontSize)
        card()
    }
    content()
}

/**
 * addTextBlock under the price and home cards' order: [align] across, [verticalAlignment] down,
 * its size capped at [maxFontSize] (also named [maxSize]).
 */
fun ComponentScope.text(
    name: String,
    text: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    align: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    verticalAlignment: VerticalAlignment? = null,
    spans: List<TextSpan>? = null,
    wrap: Boolean = false,
    maxFontSize: Float? = null,
    maxSize: Float? = maxFontSize,
) = addTextBlock(
    name = name, text = text, left = left, top = top, width = width, height = height, style = style, color = color,
    props = props, scale = scale, zIndex = zIndex, align = verticalAlignment, overflow = overflow, textAlign = align,
    spans = spans, wrap = wrap, fontSize = maxSize,
)

/** The same text block under the name `fittedText`, shrinking to fit below [maxFontSize]. */
fun ComponentScope.fittedText(
    name: String,
    text: String,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    overflow: Overflow = Overflow.ShrinkToFit,
    verticalAlignment: VerticalAlignment? = null,
    maxFontSize: Float? = null,
) = text(name, text, left, top, width, height, style, color, props, scale, zIndex, null, overflow, verticalAlignment, maxFontSize = maxFontSize)

/**
 * A light sweep [id] over a [width] by [height] pill at [zIndex]: white at [alpha] fading out,
 * moving over [durationMs] (repeating when [loop]).
 */
fun ComponentScope.shine(id: String, width: Int, height: Int, zIndex: Int, scale: Float, durationMs: Long, alpha: Int, loop: Boolean) =
    box(id) {
        bounds {
            left(scaled(0, scale))
            top(scaled(0, scale))
            width(scaled(width, scale))
            height(scaled(height, scale))
        }
        style {
            gradient(ColorMath.withAlpha(Color.white, alpha), Color.Transparent, Orientation.Horizontal)
            radius(height * scale / 2f)
            zIndex(zIndex)
        }
        card {
            interactive(false)
            animation = gg.telvavio.ui.Animation(id, durationMs)
        }
    }

/** Where a tooltip opens against its anchor. */
enum class PopupPosition { Top, Bottom }

/** The span a tooltip may take: from [left], [width] wide. */
data class TooltipBounds(val left: Int, val width: Int) {
    /** The crash card's form: its [padding] inside the span and [offset] from the anchor are taken, not stored. */
    @Suppress("UNUSED_PARAMETER")
    constructor(left: Int, width: Int, padding: Int, offset: Int) : this(left, width)
}

/**
 * The price card's tooltip [text] under the node [anchorId], placed against [anchor] within
 * [area] at [position]: TooltipLayoutKt's card with [text] as its one line.
 */
fun ComponentScope.showTooltip(
    id: String,
    text: String,
    anchorId: String,
    anchor: AnchorRect,
    area: TooltipBounds,
    position: PopupPosition,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    zIndex: Int,
) = showTooltip(
    this, id, TooltipContent(contextLabel = text), anchorId, anchor.x,
    if (position == PopupPosition.Bottom) anchor.y + anchor.height else anchor.y, area.left + area.width, props, scale, theme, area.left,
)
