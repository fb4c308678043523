/*
 * The names ShareLinksTable's renderShareLinks uses: a
 * share link's row (ShareLinkRow), ShareLinksState's fields under the table's names (in their
 * declared order), the plain child node `add`, the host scope and its header band colour, the
 * tooltip's room (TooltipLimits) and colours, the skeleton block and the remove button in the
 * table's call forms, and the header's text colours.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Tone
import gg.telvavio.ui.VerticalAlignment

/**
 * One share link: its [id] and [url]; [copiedLabel] shows in its place once [isCopied]; [canCopy]
 * enables its copy button, which fires [copyAction]; its [uses] and [expires] texts; the remove
 * button's [removeAction] and [removeLabel]; and the three tooltips (a blank one is not shown).
 */
data class ShareLinkRow(
    val id: String,
    val url: String,
    val copiedLabel: String,
    val isCopied: Boolean,
    val canCopy: Boolean,
    val copyAction: Icon2?,
    val uses: String,
    val expires: String,
    val removeAction: Icon2?,
    val removeLabel: String,
    val copyTooltip: String,
    val expiresTooltip: String,
    val removeTooltip: String,
)

/** The column headers: the link (title), uses (subtitle), expires (category) and actions (description). */
val ShareLinksState.linkHeader: String get() = title
val ShareLinksState.usesHeader: String get() = subtitle
val ShareLinksState.expiresHeader: String get() = category
val ShareLinksState.actionsHeader: String get() = description

/** The rows (items), the loading flag (expanded), the empty message (footer) and the highlighted link's id (icon). */
val ShareLinksState.links: List<ShareLinkRow> get() = items
val ShareLinksState.isLoading: Boolean get() = expanded
val ShareLinksState.emptyText: String get() = footer
val ShareLinksState.highlightedLinkId: String? get() = icon

/** A plain child node [name] built by [block]. */
fun ComponentScope.add(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** The scope the table is hosted in: this one. */
fun ComponentScope2.host(): ComponentScope2 = this

/** The header band's fill: the raised surface. */
fun Theme2.headerSurface(): Color = surfaceRaised

/** A tooltip's room across: from [start] to [end], no further than [max] when given. */
data class TooltipLimits(val start: Int, val end: Int, val max: Int? = null)

/** A tooltip's text colours and fill in [palette]'s colours. */
fun tooltipStyle(palette: ThemeColors2): TextStyle3 =
    TextStyle3(primaryColor = palette.tooltipText, backgroundColor = palette.surface)

/** The tooltip style's fill, under the name the table gives it. */
fun TextStyle3.copy(background: Color): TextStyle3 = copy(backgroundColor = background)

/** The palette's subtle text and raised surface. */
fun ThemeColors2.textSubtle(): Color = subtleText
fun ThemeColors2.raisedSurface(): Color = surfaceRaised

/** The header cells' text and secondary colours. */
fun headerTextColor(palette: ThemeColors2): Color = palette.textMuted
fun headerSecondaryColor(palette: ThemeColors2): Color = palette.subtleText

/** A skeleton block [key] at [x], [y], [width] by [height], from [layout]'s scale and theme. */
fun ComponentScope.buildSection(key: String, layout: ComponentScope2, x: Int, y: Int, width: Int, height: Int) =
    buildSection(key, layout.createSpec(key, ComponentKind.Card), x, y, width, height, key, 8f, 16)

/**
 * A tooltip [name] showing [text] for the node [anchor] at [anchorRect], within [limits], at
 * [placement], in [style]'s colours: TooltipBuilder's build.
 */
fun ComponentScope.tooltip(
    name: String, text: TextValue<String>, anchor: String, anchorRect: AnchorRect, limits: TooltipLimits,
    placement: Position, style: TextStyle3, spec: ComponentProps, scale: Float, host: ComponentScope2,
) = build(
    key = name, value = text, copy = anchor,
    bounds = Bounds(anchorRect.x, anchorRect.y, anchorRect.width, anchorRect.height),
    placement = TooltipPlacement(limits.start, limits.end, maxLimit = limits.max), position = placement,
    style = style, props = spec, scale = scale, theme = host.theme,
)

/**
 * The table's remove button [key]: an icon button firing [action], its props under [path] of
 * [layout], in [style], [accessibleLabel] its label, [height] high at [layer]; [bounds] places it.
 */
fun ComponentScope.actionButton(
    key: String, label: TextValue<String>, action: Icon2?, layout: ComponentScope2, path: String, style: Tone,
    accessibleLabel: TextValue<String>, size: ButtonSize, icon: ButtonIcon, height: Int, layer: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addButton(
    key, label, action, layout, path, style, size = size, icon = IconSource.Asset(icon.key), zIndex = layer,
    height = height * layout.scale, bounds = bounds,
)

/** The node's offset across and down, under the table's names. */
fun BoundsBuilder.setOffsetX(value: Dimension) = x(value)
fun BoundsBuilder.setOffsetY(value: Dimension) = y(value)

/** The card's content text: its label. */
fun CardBuilder.content(text: String) = label(text)

/**
 * A text [id] in the table's label form: addTextBlock, [verticalAlign] its vertical
 * alignment; a table label is never [interactive] on its own, so that flag changes nothing.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
fun ComponentScope.label(
    id: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    appearance: ComponentProps, scale: Float, zIndex: Int, textAlign: Alignment? = null,
    overflow: Overflow = Overflow.Default, verticalAlign: VerticalAlignment, interactive: Boolean = true,
    secondaryColor: Color? = null, fontSize: Float? = null,
) = addTextBlock(
    id, text, x, y, width, height, style, color, appearance, scale, zIndex, textAlign = textAlign, overflow = overflow,
    secondaryColor = secondaryColor, fontSize = fontSize,
    verticalAlign = verticalAlign,
)
