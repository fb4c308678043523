/*
 * The builders and names the installed-mods list (ModListRenderer) calls:
 * the stat card, the filter chip, the search field and sort dropdown in
 * its call forms, the table's surface, a mod row's image, lock badge, badges, tags and
 * tooltip, the button with an accessory, and the theme colours it reads by name. Each maps onto the
 * builders the other screens use.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2

/** A button's leading accessory: an icon asset, or a glyph drawn at [GlyphAccessory.size]. */
sealed class Accessory(val icon: ButtonIcon) {
    /** The icon asset [key]. */
    class IconAccessory(key: String) : Accessory(ButtonIcon.Asset(key))

    /** The glyph [glyph] at [size]. */
    class GlyphAccessory(glyph: String, val size: Int) : Accessory(ButtonIcon.Simple(glyph))
}

/** The span a tooltip may take, under the name the mod row gives it. */
typealias TooltipViewport = TooltipPlacement

/** No action: a control that is drawn but fires nothing. */
fun noAction(): Icon2? = null

/** An id for a row: its own [id], or [fallback] when that is blank. */
fun stableId(id: String, fallback: String): String = id.ifBlank { fallback }

/** The theme's background texture, when it has one: the themes here carry none, so panels are filled. */
@Suppress("UNUSED_PARAMETER")
fun backgroundTexture(theme: Theme): String? = null

/** The fill of controls (the checkbox and table header). */
val ThemeColors2.control: Color get() = surfaceVariant

/** The track of a switch that is off. */
val ThemeColors2.trackOff: Color get() = overlay

/** The fill of a panel. */
val ThemeColors2.panel: Color get() = backgroundSecondary

/** An icon's tint keyed by an item's [accent] colour: the accent itself. */
fun ThemeColors2.tint(accent: Color): Color = accent

/** The fill of an icon placeholder. */
val ThemeColors2.iconFill: Color get() = surfaceVariant

/* ThemeColors2.resolve (the colour a role has in this palette's theme) is in ServerListNames.kt. */

/** The theme's scrollbar look (its palette's). */
val Theme.scrollbar: ScrollbarPalette get() = palette.scrollbar

/** The style class the thumb is drawn in, under the name the mod list reads. */
val ScrollbarPalette.styleId: String get() = thumbStyleClass

/**
 * A stat card [id] showing [stat]'s label, value and detail in its colour, [width] by [height],
 * placed by [layout].
 */
fun ComponentScope.addStatCard(
    id: String,
    stat: StatusEntry,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    layout: (BoundsBuilder) -> Unit,
) = box(id) {
    bounds { layout(this) }
    style {
        background(TextValue.literal(theme.surface))
        border(theme.divider, 1)
        radius(10f * scale)
        zIndex(8)
    }
    card { applySpec(props, ComponentKind.Card) }
    addTextBlock("$id-label", stat.label, 16, 12, width - 32, 16, TextStyle.Meta, theme.textMuted, props.withPathPrefix("label"), scale, 9)
    addTextBlock("$id-value", stat.value, 16, 30, width - 32, 30, TextStyle.Title, stat.style, props.withPathPrefix("value"), scale, 9)
    addTextBlock("$id-detail", stat.detail, 16, height - 26, width - 32, 16, TextStyle.Meta, theme.textMutedDim, props.withPathPrefix("detail"), scale, 9)
}

/** A filter chip [id] for [filter]: its label, selected when it is; a click fires `<path>.<id>`. */
fun ComponentScope.addFilterChip(
    id: String,
    filter: SelectOption2,
    scope: ComponentScope2,
    path: String,
    layout: (BoundsBuilder) -> Unit,
) = button(id) {
    text(filter.label)
    selected(filter.isSelected)
    onClick(Icon2("${scope.scopedPath(path)}.${filter.id}"))
    bounds { layout(this) }
    style { zIndex(12) }
    card { applySpec(scope.createSpec("$path.${filter.id}", ComponentKind.Button), ComponentKind.Button) }
}

/** A filter's id, its key. */
val SelectOption2.id: String get() = key

/**
 * The search field [id] in its toolbar call form: [query] typed into it, [placeholder] while empty,
 * [slots]' active action fired as it changes, focused while [focus] holds, [width] by [height].
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addSearchField(
    id: String,
    query: String,
    placeholder: String,
    scope: ComponentScope2,
    path: String,
    slots: ComponentSlots2,
    focus: TextValue<Boolean>,
    width: Int,
    height: Int,
    layout: (BoundsBuilder) -> Unit,
) = searchInput(id) {
    text(TextValue.binding("${scope.scopedPath(path)}.query", query))
    card { placeholder(placeholder) }
    selected(focus)
    onClick(slots.onChange)
    bounds { layout(this) }
    style {
        background(TextValue.literal(scope.theme.surfaceRaised))
        radius(8f)
        zIndex(12)
    }
    card { applySpec(scope.createSpec(path, ComponentKind.Search), ComponentKind.Search) }
}

/** The sort dropdown [id]: [model]'s selected option's label; a click opens its options. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addDropdown(
    id: String,
    model: DropdownModel,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme = Theme.default,
    layout: (BoundsBuilder) -> Unit,
) = button(id) {
    text(model.label)
    onClick(Icon2("$id.open"))
    bounds { layout(this) }
    card { applySpec(props, ComponentKind.Select) }
}

/** A plain surface [id], [width] by [height], filled with [fill] and outlined with [border]. */
fun ComponentScope.addSurface(id: String, width: Int, height: Int, scale: Float, fill: Color, border: Color, radius: Int) = box(id) {
    bounds { width(dimension(width, scale)); height(dimension(height, scale)) }
    style {
        background(TextValue.literal(fill))
        border(border, 1)
        radius(radius * scale)
    }
}

/** A frame [id], [width] by [height], outlined with [border]. */
fun ComponentScope.addFrame(id: String, width: Int, height: Int, radius: Int, scale: Float, border: Color) =
    addSurface(id, width, height, scale, Color.ColorPalette.transparent, border, radius)

/**
 * An image [id] of [source] ([label] in its place while it loads, on [placeholderColor]), [width]
 * by [height], tinted [tint], placed by [layout].
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addImage(
    id: String,
    source: String,
    label: String,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    placeholderColor: Color,
    tint: Color?,
    borderWidth: Int,
    fontSize: Int,
    grayscale: Boolean,
    cornerRadius: Float,
    layout: (BoundsBuilder) -> Unit,
    content: ComponentScope.() -> Unit,
) = image(id) {
    source(TextValue.literal(source))
    description = TextValue.literal(label)
    bounds { layout(this) }
    style {
        background(TextValue.literal(placeholderColor))
        tint?.let { tint(TextValue.literal(it)) }
        radius(cornerRadius * scale)
    }
    card { applySpec(props, ComponentKind.Card) }
    content()
}

/** The lock badge in the mod row's call form (see the settings rows' addLockBadge). */
fun ComponentScope.addLockBadge(
    id: String,
    reason: String,
    anchorId: String,
    x: Int,
    y: Int,
    rowWidth: Int,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
) = addLockBadge(this, id, reason, anchorId, x, y, rowWidth, props, scale, theme)

/** A badge [id] reading [text] in [color], [width] wide at ([x], [y]): CardBuilders' badge, 20 high (the [height] the row passes). */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addBadge(id: String, text: String, color: Color, props: ComponentProps, x: Int, y: Int, width: Int, height: Int, scale: Float) =
    addBadge(this, id, text, color, props, x, y, width, scale)

/** A row of [group]'s tags (layoutRows) [width] by [height], placed by [layout]. */
fun ComponentScope.addTags(id: String, group: TagGroup, props: ComponentProps, width: Int, height: Int, scale: Float, theme: Theme, zIndex: Int, layout: (BoundsBuilder) -> Unit) =
    layoutRows(id, group, props, width, height, scale, theme, zIndex, build = layout)

/** A tooltip [id] reading [text] over the node [anchorId] at [anchor], within [viewport]. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTooltip(
    id: String,
    text: String,
    anchorId: String,
    anchor: Rect,
    viewport: TooltipViewport,
    semantics: ComponentProps,
    scale: Float,
    theme: Theme,
    maxWidth: Int,
) = addTooltip(id, TextValue.literal(text), anchorId, anchor, viewport, Position.Confirm, TextStyle3(), BoxMetrics(), semantics, scale, theme, 20)

/**
 * A button [id] in the list's call form: [label] in [style] firing [action], with an [icon]
 * accessory, [semantics] as its props, its label node [labelId], placed by [layout].
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.addButton(
    id: String,
    label: TextValue<String>,
    action: Icon2?,
    style: ButtonStyle2,
    size: ButtonSize = ButtonSize.Normal,
    icon: Accessory? = null,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    semantics: ComponentProps = ComponentProps(),
    textSize: Int = 12,
    labelId: String = "$id-label",
    layout: (BoundsBuilder) -> Unit,
) = buildButtonContent(
    id, label, action, style, size = size, scale = scale, theme = theme, props = semantics, labelKey = labelId,
    icon = icon?.icon, bounds = { layout(this) },
)

/**
 * The rows' scroll container [id] in the list's call form: bound to [offset], its rows [rowHeight]
 * apart with [headerHeight] above them; [contentHeight], [scrollOffset] and [bufferRows] are the
 * renderer's own windowing (the pane measures its children).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addScrollContainer(
    id: String,
    props: ComponentProps,
    offset: TextValue<Float>,
    headerHeight: Float,
    rowHeight: Float,
    contentHeight: Float,
    scrollOffset: Float,
    bufferRows: Int,
    layout: (BoundsBuilder) -> Unit,
    content: (ComponentScope) -> Unit,
) = addScrollContainer(id, props, offset, configure = { layout(this) }) { content(this) }

/** A text block drawn over a copy of itself in [shadow]'s colour, one unit down and right. */
fun ComponentScope.addTextBlock(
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
    shadow: gg.telvavio.ui.BorderStyle,
) {
    addTextBlock("$name-shadow", text, left + 1, top + 1, width, height, style, shadow.fill, props.withPathPrefix("shadow"), scale, zIndex)
    addTextBlock(name, text, left, top, width, height, style, color, props, scale, zIndex + 1)
}

/** The shadow that keeps text on [palette]'s surfaces readable: its shadow colour. */
fun contrastTextStyle(palette: ThemeColors2): gg.telvavio.ui.BorderStyle = gg.telvavio.ui.BorderStyle(palette.shadow, palette.shadow)

/* AlertHelpers' two measures, adjustWidthForText and badgeCenterOffset, which the mod row calls, are its own. */
