/*
 * The names ContentViews' list panel is written against: the panel's, the restart card's, the
 * rows' and the list rows' fields under the names it reads them by (the declared models hold them
 * under others), and the builders it calls: the drop zone card, the loading
 * placeholder panel, the list's scroll view, the banner buttons, the dismiss tooltip, the crash's
 * mod avatar, the read-only and editable views of a row's item and the option row itself. All
 * positions and sizes are unscaled units that go through dim with the scope's scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2

/** A group's header: the section [ComponentSpec3] (key, title, count, collapsed, click). */
typealias GroupSection = ComponentSpec3

// ListPanel's fields under ContentViews' names.
/** The crash banner: the panel's footer. */
val ListPanel.crash: DismissAction? get() = footer
/** The restart banner: the panel's header. */
val ListPanel.restart: CardItem? get() = header
/** The drop zone: the panel's icon. */
val ListPanel.dropZone: DropZone? get() = icon
/** Whether the list is still loading: the panel's expanded flag. */
val ListPanel.loading: Boolean get() = expanded
/** The text shown when no group has options: the panel's title. */
val ListPanel.emptyMessage: String get() = title
/** The list's scroll offset in scaled pixels: the panel's weight. */
val ListPanel.scrollPosition: Float get() = weight
/** Whether the rows are read-only: the panel's compact flag. */
val ListPanel.readOnly: Boolean get() = compact

// The restart card's two actions.
/** The body button's action: the card's leading icon. */
val CardItem.emptyAction: Icon2? get() = leadingIcon
/** The restart button's action: the card's trailing icon. */
val CardItem.restartAction: Icon2? get() = trailingIcon

// An option row's model.
/** The option's item: the row's style data. */
val RowModel.item: ListItemData get() = style
/** An option that is not enabled is locked. */
val RowModel.locked: Boolean get() = !enabled

/** An item's key in its row's node name: its title (the caller falls back to the row's index when it is blank). */
val ListItemData.key: String get() = title

// ListRow's fields under ContentViews' names.
/** A row's top: its index, the absolute y flattenRows gives it. */
internal val ListRow.y: Int get() = index
/** A row's drawn step: its kind code, 0x2c (44) for a header and 0x44 (68) for an option. */
internal val ListRow.height: Int get() = kind
/** A row's key. */
internal val ListRow.id: String get() = when (this) {
    is ListRow.TextElement -> text
    is ListRow.BoxElement -> text
}
/** A header's group. */
internal val ListRow.TextElement.group: FilterGroup get() = style
/** An option row's model. */
internal val ListRow.BoxElement.option: RowModel get() = layout

/** The crash banner's colour: the theme's danger colour. */
val Theme2.fail: Color get() = danger

/** The theme a scope's avatar and tooltip are drawn with. */
val ComponentScope2.resources: Theme get() = theme

/**
 * The props of the content node [suffix] as a [kind]; the image [source] is taken (the node shows
 * its image itself: the icon's source, the avatar's url).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope2.asContent(suffix: String?, kind: ComponentKind? = null, source: String?): ComponentProps =
    asContent(suffix).createSpec(null, kind)

/** The card block's scope form: the props the scope makes. */
fun CardBuilder.applyTo(scope: ComponentScope2) = applyTo(scope.createSpec())

/** A card's visibility flag as the banner icons set it; taken, not stored (the node's own visibility stays). */
@Suppress("UNUSED_PARAMETER")
fun CardBuilder.visible(value: Boolean) = Unit

/** A banner icon's colours: the icon is tinted with their base colour. */
fun ComponentScope.colors(value: ColorSet) = style { tint(TextValue.literal(value.base)) }

/** addTextBlock with the scope [scope] whose props the text block takes. */
fun ComponentScope.addTextBlock(
    name: String, text: String, x: Int, y: Int, width: Int, height: Int, style: TextStyle, color: Color,
    scope: ComponentScope2, scale: Float, zIndex: Int = 12, overflow: Overflow = Overflow.Default,
    align: Alignment2? = null, textAlign: Alignment? = null, lineHeight: Float? = null, fontSize: Float? = null,
) = addTextBlock(
    name, text, x, y, width, height, style, color, scope.createSpec(), scale, zIndex,
    align = align, overflow = overflow, textAlign = textAlign, lineHeight = lineHeight, fontSize = fontSize,
)

/**
 * The drop zone card over the list area: [width] by [height] from [offsetY], a faint accent fill
 * with an accent outline, its placeholder in the middle and its caption under it.
 */
fun ComponentScope.renderInfoCard(name: String, zone: DropZone, ctx: ComponentScope2, width: Int, height: Int, offsetY: Int) {
    val s = ctx.scale
    val accent = theme.accent
    child(name) {
        bounds { y(dim(offsetY, s)); width(dim(width, s)); height(dim(height, s)) }
        style { fill(TextValue.literal(withAlpha(accent, 0.12f))); border(accent, 1); radius(12f * s); zIndex(20) }
        card { applyTo(ctx.asContent("content.drop", ComponentKind.Card), ComponentKind.Card) }
        val middle = height / 2
        addTextBlock("$name-label", zone.placeholder, 0, middle - 14, width, 24, TextStyle.Subtitle, theme.textPrimary, ctx.asContent("content.drop.label"), s, zIndex = 21, textAlign = Alignment.Center, align = Alignment2.Center)
        if (zone.caption.isNotBlank()) addTextBlock("$name-caption", zone.caption, 0, middle + 12, width, 20, TextStyle.Body, theme.textSecondary, ctx.asContent("content.drop.caption"), s, zIndex = 21, textAlign = Alignment.Center, align = Alignment2.Center)
    }
}

/** A plain [width] by [height] panel (a loading placeholder) in the surface colour, rounded by [radius], placed by [bounds]. */
fun ComponentScope.renderPanel(name: String, ctx: ComponentScope2, width: Int, height: Int, radius: Float, bounds: BoundsBuilder.() -> Unit) {
    val s = ctx.scale
    child(name) {
        bounds { width(dim(width, s)); height(dim(height, s)); bounds() }
        style { fill(TextValue.literal(theme.surface)); radius(radius * s); zIndex(10) }
        card { applyTo(ctx.createSpec(), ComponentKind.Card) }
    }
}

/**
 * The list's scroll view [name]: a scroll container bound to [progress] with the props of [path],
 * placed by [bounds] on layer [zIndex], its rows built by [content]. [contentHeight] and the
 * current [scrollOffset] are taken as the caller passes them (the container measures its rows and
 * follows its bound offset).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.scrollView(
    name: String, ctx: ComponentScope2, path: String, progress: TextValue<Float>, contentHeight: Float, scrollOffset: Float,
    zIndex: Int, bounds: BoundsBuilder.() -> Unit, content: ComponentScope.() -> Unit,
) = addScrollContainer(name, ctx.createSpec(path, ComponentKind.List), progress, contentHeight, zIndex, bounds) { it.content() }

/**
 * A banner button [name] ([buildButtonContent]): [label] firing [action], in [style], with the
 * props of [path], [selected] and [enabled] bound, its [accessory] at the right end, [buttonSize]
 * and [height] tall, on layer [zIndex], placed by [bounds]. [showLabel] is taken: the label is
 * always shown.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.nodeButton(
    name: String, label: TextValue<String>, action: Icon2?, ctx: ComponentScope2, path: String, style: ButtonStyle2,
    selected: TextValue<Boolean> = TextValue.literal(false), enabled: TextValue<Boolean>? = null,
    buttonSize: ButtonSize = ButtonSize.Normal, accessory: ListItemAccessory? = null, height: Int? = null,
    showLabel: Boolean = true, zIndex: Int = 12, overflow: Overflow? = null, bounds: BoundsBuilder.() -> Unit = {},
) = buildButtonContent(
    name, label, action, style, enabled, size = buttonSize, accessory = accessory, scale = ctx.scale, theme = ctx.theme,
    props = ctx.createSpec(path, ComponentKind.Button), height = height, zIndex = zIndex, overflow = overflow, bounds = bounds,
    scopeAction = { selected(selected) },
)

/**
 * A tooltip [name] showing [text] while the pointer is over [anchorId], which lies at [anchor];
 * kept within [area] at [position] (TooltipBuilder's build).
 */
fun ComponentScope.buildTooltip(
    name: String, text: TextValue<String>, anchorId: String, anchor: Bounds, area: TooltipBounds, position: Position,
    descriptor: ComponentProps, scale: Float, resources: Theme,
) = build(
    key = name, value = text, copy = anchorId, bounds = anchor, placement = TooltipPlacement(area.left, area.left + area.width),
    position = position, props = descriptor, scale = scale, theme = resources,
)

/**
 * An avatar [name] [width] by [height]: the image at [url], or without one the first
 * [initialsLength] letters of [initial] at [fontSize] in [foreground], over [background], round
 * when [circular] or rounded by [cornerRadius], outlined [borderWidth] wide in [foreground].
 * [textStyle] is the initials' face.
 */
fun ComponentScope.dimensionsAvatar(
    name: String, url: String?, initial: String?, props: ComponentProps, width: Int, height: Int, scale: Float, theme: Theme,
    background: Color, foreground: Color, textStyle: TextStyle, initialsLength: Int, fontSize: Int, borderWidth: Int,
    zIndex: Int, circular: Boolean, cornerRadius: Float, bounds: BoundsBuilder.() -> Unit,
) = child(name) {
    bounds(bounds)
    style {
        fill(TextValue.literal(background))
        radius((if (circular) minOf(width, height) / 2f else cornerRadius) * scale)
        if (borderWidth > 0) border(foreground, borderWidth * scale)
        zIndex(zIndex)
    }
    card { applyTo(props, ComponentKind.Card) }
    if (url != null) {
        image("$name-image") {
            source(TextValue.literal(url))
            bounds { width(dim(width, scale)); height(dim(height, scale)) }
            style { zIndex(zIndex + 1) }
        }
    } else if (!initial.isNullOrBlank()) {
        addTextBlock("$name-initials", initial.take(initialsLength), 0, 0, width, height, textStyle, foreground, props, scale, zIndex + 1, textAlign = Alignment.Center, align = Alignment2.Center, fontSize = fontSize.toFloat())
    }
}

/** A read-only row's item: it offers no action. */
fun readOnlyView(item: ListItemData): ListItemData = item.copy(action = null)

/** An editable row's item: the item as it is (nothing in it marks a row editable). */
fun editableView(item: ListItemData): ListItemData = item

/**
 * An option row [name] [width] by [height] at [y]: a card (the alternate rows on the raised
 * surface, a [highlighted] one selected, rounded by [radius]) with the item's title (the option's
 * when blank) and subtitle (the option's when none), and a lock icon on a [locked] one. An
 * [interactive] row is a pointer target.
 */
fun ComponentScope.renderRow(
    name: String, item: ListItemData, ctx: ComponentScope2, width: Int, height: Int, y: Int,
    alternate: Boolean, highlighted: Boolean, option: RowModel, locked: Boolean, interactive: Boolean, radius: Float,
) {
    val s = ctx.scale
    val lockW = if (locked) 32 else 0
    child(name) {
        bounds { y(dim(y, s)); width(dim(width, s)); height(dim(height, s)) }
        style { fill(TextValue.literal(if (alternate) theme.surfaceRaised else theme.surface)); radius(radius * s); zIndex(10) }
        card { applyTo(ctx.asContent("content.row", ComponentKind.Card), ComponentKind.Card); interactive(interactive) }
        selected(highlighted)
        val textW = (width - 32 - lockW).coerceAtLeast(1)
        addTextBlock("$name-title", item.title.ifBlank { option.title }, 16, 12, textW, 24, TextStyle.Button, option.tint ?: theme.textPrimary, ctx.asContent("content.row.title"), s, zIndex = 11, overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 16f)
        addTextBlock("$name-subtitle", item.subtitle ?: option.subtitle, 16, 36, textW, 20, TextStyle.Body, theme.textSecondary, ctx.asContent("content.row.subtitle"), s, zIndex = 11, overflow = Overflow.Truncate, align = Alignment2.Center, fontSize = 14f)
        if (locked) {
            image("$name-lock") {
                source(TextValue.literal("asset.launcher.ui.lock"))
                bounds { x(dim(width - 16 - 20, s)); y(dim((height - 20) / 2, s)); width(dim(20, s)); height(dim(20, s)) }
                style { fit(ImageFit.Contain); tint(TextValue.literal(theme.textMuted)); zIndex(11) }
            }
        }
    }
}
