/*
 * What the capes section (CapeGridLayout's buildCapeSection) reads: a cape card is
 * the section state's CardParams read under the cape's names, its search state is the cosmetics
 * state (TabLayoutBuilder's search bar), and the call forms of its tab row (TabLayout's layoutTabs),
 * scroll container, scrollbar, centred name line and tooltip; the theme's accents, the card fill
 * and tint, the colour mix and the interaction tint.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.ThemeColors2

/** A cape card: the section state's [CardParams]. */
typealias CapeItem = CardParams

/** The cape's key (its ids' suffix): the card's subtitle, else its title. */
val CardParams.key: String get() = subtitle ?: title

/** Whether the cape is worn: the card is highlighted. */
val CardParams.equipped: Boolean get() = isHighlighted

/** Whether the cape is owned: a card not owned is dimmed. */
val CardParams.owned: Boolean get() = !isDimmed

/** The action the card's click fires: its style handle. */
val CardParams.onClick: Icon2? get() = style

/** The "no cape" card: it has no art key. */
val CardParams.isNone: Boolean get() = artKey.isEmpty()

/** The tooltip's title: the card's action text, or none. */
val CardParams.tooltipTitle: String get() = actionText ?: ""

/** The capes section's search: the cosmetics state whose search field TabLayoutBuilder's search bar builds. */
typealias SearchState = CosmeticsState

/** The search bar at ([x], [y]), [width] by [height]: TabLayoutBuilder's [addSearchBar]. */
fun ComponentScope.searchBar(id: String, search: SearchState, props: ComponentProps, x: Int, y: Int, width: Int, scale: Float, theme: Theme2, height: Int) =
    addSearchBar(id, search, props, x, y, width, scale, theme, height)

/** The props named [name] with [kind] and [subtitle]: [withPathPrefix]. */
fun ComponentProps.enrich(name: String, kind: ComponentKind? = null, subtitle: String? = null): ComponentProps = withPathPrefix(name, kind, subtitle)

/** The grid shell's subtitle: the backdrop the theme names (none in the colour themes). */
fun gridShellSubtitle(theme: Theme2): String? = resolveBackdrop(theme)

/** The tab row's style scope for [props] at [scale]. */
fun tabsProps(props: ComponentProps, scale: Float, theme: Theme2): StyleScope = styleScopeOf(props, scale, theme)

/** The scope of child [name]. */
fun StyleScope.forTarget(name: String): StyleScope = copy(id = scopedPath(name), path = scopedPath(name))

/** One tab of a tab row: its [key], [label], the [iconSource] its click fires, whether [selected], its [tooltip] and node [id]. */
data class TabsChild(val key: String, val label: String, val iconSource: Icon2, val selected: Boolean, val tooltip: String?, val id: String)

/**
 * A tab row [width] wide at y [offsetY] with [gap] between tabs, even widths when [evenWidths], the
 * selected tab filled with [selectedColor]: TabLayout's [layoutTabs] (each tab's node is its [TabsChild.id]).
 */
fun ComponentScope.tabs(name: String, items: List<TabsChild>, style: StyleScope, width: Int, offsetY: Int, gap: Int, evenWidths: Boolean, selectedColor: Color?) =
    layoutTabs(
        name,
        items.map { NavItem(it.key, it.label, it.selected, 16, icon = it.iconSource, tooltip = it.id, prefix = it.tooltip) },
        style, width, offsetY = offsetY, tabGap = gap, evenWidths = evenWidths, selectedSegmentFill = selectedColor,
    )

/**
 * The cape grid's scroll container bound to [scroll], filled with [fill] at [zIndex].
 * [step], [pageStep] and [contentHeight] are taken: the pane measures its children.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.scrollContainer(
    name: String,
    props: ComponentProps,
    scroll: TextValue<Float>,
    step: Float,
    pageStep: Float,
    contentHeight: Float,
    zIndex: Int,
    fill: TextValue<Color>,
    bounds: (BoundsBuilder) -> Unit,
    children: (ComponentScope) -> Unit,
) = addScrollContainer(name, props, scroll, configure = { bounds(this) }) {
    style { background(fill); zIndex(zIndex) }
    children(this)
}

/** A scrollbar's settings: [ScrollThumbConfig]. */
typealias ScrollBarProps = ScrollThumbConfig

/** The grid's scrollbar: [addScrollbar] ([zIndex] is taken; the bar sits on its own layer). */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.buildScrollbar(name: String, config: ScrollBarProps, props: ComponentProps, theme: Theme2, zIndex: Int, bounds: (BoundsBuilder) -> Unit) =
    addScrollbar(name, config, props, theme, bounds)

/** The theme's accents as a card reads them: the selected card's is the light accent; the overlay (createState's) the Dawn overlay. */
data class ThemeAccents(val selected: Color, val overlay: Color = Theme2.default.surfaceOverlay)

/** The theme's accents. */
val Theme2.accents: ThemeAccents get() = ThemeAccents(accentLight)

/** A cape card's fill: the card background. */
val ThemeColors2.cardFill: Color get() = cardBackground

/** The colour a cape card's background is mixed toward: the raised surface. */
val ThemeColors2.cardTint: Color get() = surfaceVariant

/** The error colour of a scope's palette: the theme's error. */
val ThemeColors.error: Color get() = scheme.error

/** Muted text in a scope's palette: the theme's muted text. */
val ThemeColors.mutedText: Color get() = scheme.mutedText

/** A tooltip's text in a scope's palette: the theme's text. */
val ThemeColors.tooltipText: Color get() = scheme.text

/**
 * A cape card's background: a [color] panel [width] wide and [height] tall at the card's top
 * ([cardHeight] is the whole card's), its corners rounded when [rounded].
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.cardBackground(id: String, width: Int, cardHeight: Int, height: Int, color: Color, scale: Float, theme: Theme2, rounded: Boolean) =
    box("$id-background") {
        bounds { x(scaled(0, scale)); y(scaled(0, scale)); width(scaled(width, scale)); height(scaled(height, scale)) }
        style { background(TextValue.literal(color)); if (rounded) radius(12f * scale); zIndex(11) }
    }

/** [first] moved toward [second] by [weight]. */
fun mixColors(first: Color, second: Color, weight: Float): Color = first.blend(second, weight)

/** A pressable's tint: [color] at [hover] opacity while hovered, at [pressed] while pressed. */
fun StyleBuilder.interactionTint(color: Color, hover: Float, pressed: Float) {
    hoverColor(TextValue.literal(color.withAlpha((hover * 255).toInt())))
    setPressedColor(TextValue.literal(color.withAlpha((pressed * 255).toInt())))
}

/** The cape name's form: [alignment] across (as the text block's [align]) and [overflow]. */
@Suppress("UNUSED_PARAMETER")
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
    alignment: TextAlignment,
    overflow: Overflow,
    align: Alignment?,
) = text(name, text, left, top, width, height, style, color, props, scale, zIndex, align = align, overflow = overflow)

/** The horizontal room a tooltip may take: [TooltipPlacement] from start to limit. */
typealias TooltipClamp = TooltipPlacement

/** A tooltip's size: its [maxWidth]. */
data class TooltipSize(val maxWidth: Int)

/**
 * The cape card's tooltip: [title] over [description], anchored on [target]'s [anchor] within
 * [clamp], in [style], at most [size] wide; the text is the title and the description on the next
 * line. The tag layout's tooltip (TooltipBuilder's build), so it shows while [target] is hovered.
 */
fun ComponentScope.tooltip(
    name: String,
    title: String,
    description: String?,
    target: String,
    anchor: TooltipAnchor,
    clamp: TooltipClamp,
    style: TooltipStyle,
    size: TooltipSize,
    props: ComponentProps,
    scale: Float,
    theme: Theme2,
    zIndex: Int,
) = tooltip(
    name,
    listOf(title, description.orEmpty()).filter { it.isNotBlank() }.joinToString("\n"),
    target,
    Rect(anchor.x.toFloat(), anchor.y.toFloat(), anchor.width.toFloat(), anchor.height.toFloat()),
    Dimensions2(clamp.start, clamp.limit),
    style,
    LayoutMetrics3(panelWidth = size.maxWidth),
    props,
    scale,
    theme,
    zIndex,
)
