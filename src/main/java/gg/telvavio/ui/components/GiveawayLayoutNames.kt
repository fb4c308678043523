/*
 * The names the giveaway layouts (GiveawayScreenLayout, ListLayoutKt) use:
 * measureTextAt called with a font weight (a single line's measured width) and the icon button
 * call of the pager and the code field's copy button (buildButtonContent under their names), and
 * the screen scope's density (its scale) and its `asContent(suffix, widget)` props, and the
 * scroll area of its sections (addScrollContainer under its call form); a tab's names; the
 * label call of its cards (addTextBlock under its names); the callout's names; the icon call
 * (an image node tinted in a colour); two palette roles; the prize list's layered card (a box
 * its children are drawn in).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.roundToInt

/**
 * The width of [text] on one line at [size] and [weight] for [scale]: measureSingleLine's
 * measure, the form the giveaway layouts call measureTextAt in (the tab labels with no scale).
 */
fun measureTextAt(text: String, size: Float, weight: FontWeight, scale: Float = 1f): Int =
    measureSingleLine(text, size, weight, scale)

/**
 * buildButtonContent as the giveaway pager and code field call it: [cornerRadius] is already
 * scaled (buildButtonContent scales its radius, so it takes [cornerRadius] / [scale]), [block]
 * runs on the button node (its tooltip).
 */
internal fun ComponentScope.button(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    enabled: TextValue<Boolean>? = null,
    size: ButtonSize,
    icon: ButtonIcon?,
    height: Int? = null,
    scale: Float,
    theme: Theme,
    props: ComponentProps,
    zIndex: Int,
    overflow: Overflow? = null,
    cornerRadius: Float,
    bounds: BoundsBuilder.() -> Unit,
    block: ComponentScope.() -> Unit,
) = buildButtonContent(
    id, label, action, style, enabled = enabled, size = size, icon = icon, height = height, scale = scale,
    theme = theme, props = props, zIndex = zIndex, overflow = overflow, radius = (cornerRadius / scale).roundToInt(),
    bounds = bounds, scopeAction = block,
)

/** The scope's density: its [ComponentScope2.scale]. */
val ComponentScope2.density: Float get() = scale

/**
 * The props of the content node [suffix] (its path extended as asContent extends it) drawn as the
 * widget [kind], the form renderGiveaway's tabs and shell ask for.
 */
fun ComponentScope2.asContent(suffix: String?, kind: ComponentKind): ComponentProps =
    asContent(suffix).createSpec(size = kind)

/**
 * The scroll area [name] at [props] scrolled by [offset]: addScrollContainer with [bounds] placing
 * it and [block] its content. [lineStep], [pageStep], [contentHeight], [zIndex] and [background]
 * are taken as renderGiveaway passes them; the container has no place for them.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.scrollArea(
    name: String,
    props: ComponentProps,
    offset: TextValue<Float>,
    lineStep: Float,
    pageStep: Float,
    contentHeight: Float,
    zIndex: Int,
    background: TextValue<Color>,
    bounds: BoundsBuilder.() -> Unit,
    block: ComponentScope.() -> Unit,
) = addScrollContainer(name, props, offset, configure = bounds, nested = block)

/** The tab a giveaway tab entry shows: its [TabEntry2.tab]. */
val TabEntry2.section: GiveawayTab get() = tab

/** The action a click on a giveaway tab fires: its [TabEntry2.icon]. */
val TabEntry2.onSelect: Icon2? get() = icon

/**
 * The label [name] as the giveaway cards draw it: addTextBlock with [align] its text alignment
 * and [verticalAlign] its vertical one. [selectable] is taken as the callers pass it (always
 * false); the text block has no place for it.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.label(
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
    verticalAlign: Alignment2? = null,
    wrap: Boolean = false,
    lineHeight: Float? = null,
    selectable: Boolean,
    fontSize: Float? = null,
) = addTextBlock(
    name, text, left, top, width, height, style, color, props, scale, zIndex, overflow = overflow,
    textAlign = align, wrap = wrap, fontSize = fontSize, lineHeight = lineHeight, verticalAlign = verticalAlign,
)

/** The label [name] with the props of the content scope [props]. */
fun ComponentScope.label(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int, style: TextStyle, color: Color,
    props: ComponentScope2, scale: Float, zIndex: Int, overflow: Overflow = Overflow.Default,
    verticalAlign: Alignment2? = null, selectable: Boolean, fontSize: Float? = null,
) = label(
    name, text, left, top, width, height, style, color, props.createSpec(), scale, zIndex, overflow = overflow,
    verticalAlign = verticalAlign, selectable = selectable, fontSize = fontSize,
)

/** The callout's text: its [TitledValue.name]. */
val TitledValue.title: String get() = name

/** The callout's button label: its [TitledValue.label]. */
val TitledValue.actionLabel: String get() = label

/** The action the callout's button fires: its [TitledValue.style]. */
val TitledValue.action: Icon2? get() = style

/**
 * The icon [name]: the asset [key] drawn [size] across at [x], [y] in [color], [zIndex] deep, with
 * the node's [props] when given (the tab badges give them).
 */
fun ComponentScope.icon(
    name: String,
    key: String,
    x: Int,
    y: Int,
    size: Int,
    color: Color,
    scale: Float,
    zIndex: Int,
    props: ComponentProps? = null,
) = image(name) {
    asset(TextValue.literal(key))
    bounds {
        x(x.dimension(scale))
        y(y.dimension(scale))
        width(size.dimension(scale))
        height(size.dimension(scale))
    }
    style {
        tint(TextValue.literal(color))
        zIndex(zIndex)
    }
    props?.let { p -> meta { bindProps(p) } }
}

/** An active tab's badge icon: the text-on-accent colour its label takes. */
val ThemeColors2.iconActive: Color get() = readSlot(ThemeColorSlot.TextOnAccent)

/** The check beside a claimed prize: the success colour. */
val ThemeColors2.checkColor: Color get() = readSlot(ThemeColorSlot.Success)

/**
 * The card [id] the prize grid and list draw their children in, at [x], [y], [w] by [h], with the
 * node's [props]: filled with [fill] and outlined in [border] (the palette's surface and border
 * when not given), at the cards' layer 10; [content] draws in it, relative to it.
 */
fun ComponentScope.addLayeredCard(
    id: String,
    x: Int,
    y: Int,
    w: Int,
    h: Int,
    props: ComponentProps,
    scale: Float,
    border: Color? = null,
    fill: Color? = null,
    content: ComponentScope.() -> Unit,
) {
    val cardFill = fill ?: palette.surface
    val cardBorder = border ?: palette.border
    box(id) {
        bounds {
            left(x.dimension(scale))
            top(y.dimension(scale))
            width(w.dimension(scale))
            height(h.dimension(scale))
        }
        style {
            background(TextValue.literal(cardFill))
            border(cardBorder)
            zIndex(10)
        }
        meta { bindProps(props) }
        content()
    }
}
