/*
 * The call forms the server card grid (CardGrid) and the server card (ServerCardGroup) use for the
 * shared builders, mapped onto the builders that hold them: the card list and its scrollbar, the
 * card's tooltip and join button, the props path helpers as plain functions and the colours the
 * card reads from its palette.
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
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** The tooltip placements under the name the card's callers give them. */
object Choice3 {
    /** [Position.Dismiss]. */
    val Dismiss: Position = Position.Dismiss
}

/** [ComponentProps.withRelocatedPath] called with the props first. */
fun withRelocatedPath(props: ComponentProps, pathSuffix: String, size: ComponentKind? = null): ComponentProps =
    props.withRelocatedPath(pathSuffix, size)

/** [ComponentProps.withPathPrefix] called with the props first. */
fun withPathPrefix(props: ComponentProps, pathSuffix: String, size: ComponentKind? = null): ComponentProps =
    props.withPathPrefix(pathSuffix, size)

/** The card's fill: the palette's surface. */
fun ThemeColors2.fontName(): Color = surface

/** The title colour (the queue's and the quick-edit's titles, the card's outline): the palette's text. */
fun ThemeColors2.titleColor(): Color = textPrimary

/** The online dot, read from the style's theme: its success colour. */
fun Theme.onlineColor(): Color = success

/** setBounds with a block that takes the builder as its receiver only. */
fun ComponentScope.setBounds(block: BoundsBuilder.() -> Unit) = bounds(block)

/**
 * The card grid's scrolling list [name]: a scroll container in [scope2] at [pathPrefix] whose
 * scroll offset is [spacing]; [elements] adds the cards. The engine measures the content itself,
 * so [borderSize] (the content height) and [paddingBottom] only name what the grid worked out.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.createList(
    name: String,
    scope2: ComponentScope2,
    pathPrefix: String,
    spacing: TextValue<Float>,
    borderSize: Float,
    paddingBottom: Int,
    bounds: BoundsBuilder.() -> Unit,
    elements: ComponentScope.() -> Unit,
) = addScrollContainer(name, scope2.createSpec(pathPrefix, ComponentKind.List), offset = spacing, configure = bounds, nested = elements)

/** The card grid's scrollbar [name] in [scope2] at [namespace], placed by [bounds]: ComponentBuildersKt's createScrollbar under its names. */
fun ComponentScope.createScrollbar(
    name: String,
    config: ScrollThumbConfig,
    scope2: ComponentScope2,
    namespace: String,
    bounds: BoundsBuilder.() -> Unit,
) = createScrollbar(name, config, scope2, namespace, content = bounds)

/**
 * The card's tooltip [key] with [content] over [anchorId] at [anchor], within [viewport] (its
 * width the start, its height the limit), at [placement].
 */
fun ComponentScope.attachTooltip(
    key: String,
    content: TextValue<String>,
    anchorId: String,
    anchor: AnchorRect,
    viewport: Dimensions2,
    placement: Position,
    scale: Float,
    theme: Theme,
    gap: Int,
) = addTooltip(
    key, content, anchorId, Rect(anchor.x, anchor.y, anchor.width, anchor.height), TooltipPlacement(viewport.width, viewport.height),
    placement, TextStyle3(), BoxMetrics(), ComponentProps(), scale, theme, gap,
)

/**
 * The card's button [key]: [label] in [variant] at [style]'s path [action], firing [icon], with
 * the asset [graphic]; [layout] places it.
 */
internal fun ComponentScope.createSizedButton(
    key: String,
    label: TextValue<String>,
    icon: Icon2?,
    style: ComponentScope2,
    action: String,
    variant: ButtonStyle2,
    enabled: TextValue<Boolean>,
    size: ButtonSize,
    graphic: ButtonIcon,
    zIndex: Int,
    layout: BoundsBuilder.() -> Unit,
) = addButton(
    key, label, icon, style, action, variant, enabled = enabled, size = size,
    icon = IconSource.Asset(graphic.key), zIndex = zIndex, bounds = { layout() },
)

/**
 * The card's text block [key]: [source] at [x], [y], drawn in [fallbackColor] with the props
 * [pathBase], [baseZIndex] deep; [align] is its horizontal alignment, [verticalAlign] (or [verticalAlignment]) its vertical one.
 */
fun ComponentScope.addTextBlock(
    key: String,
    source: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    fallbackColor: Color,
    pathBase: ComponentProps,
    scale: Float,
    baseZIndex: Int,
    align: Alignment? = null,
    overflow: Overflow = Overflow.Default,
    verticalAlign: Alignment2? = null,
    fontSize: Float? = null,
    lineHeight: Float? = null,
    verticalAlignment: Alignment2? = verticalAlign,
) = addTextBlock(
    key, source, x, y, width, height, style, fallbackColor, pathBase, scale, baseZIndex,
    overflow = overflow, textAlign = align, verticalAlign = verticalAlignment, fontSize = fontSize, lineHeight = lineHeight,
)

/** The scrollbar's end icons as the card grid names them. */
typealias ScrollbarIcons = SlotPair
