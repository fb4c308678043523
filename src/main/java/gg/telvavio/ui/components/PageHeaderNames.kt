/*
 * The call forms the server page (PageHeaderKt) uses for the shared builders, mapped onto the
 * builders that hold them: its style context is the component scope settings (ComponentScope2) with
 * scoped props, its decorate block is the style block, its buttons are addButton, its labels
 * addTextBlock, its tooltips the tooltip builder and its tab bar the segmented tabs. Also
 * the more menu (one button a row over the theme's overlay surface, with
 * its width and height), the owner chip's avatar, and the colours and fields the page reads under
 * other names.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.LayerKind
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextSpan
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.Tone
import gg.telvavio.ui.toCommand

/** The style context a page is built in: the component scope settings. */
typealias StyleContext = ComponentScope2

/** The settings with [scope] added to the props path its children are looked up under. */
fun ComponentScope2.withScope(scope: String): ComponentScope2 = copy(id = id, path = scopedPath(scope))

/** The settings with [path] added to the props path. */
fun ComponentScope2.withPath(path: String): ComponentScope2 = copy(id = id, path = scopedPath(path))

/** The props of the part [name] (or of the settings' own path), of [role] and showing [image]. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope2.props(name: String? = null, role: ComponentKind? = null, image: String? = null, anchor: String? = null): ComponentProps =
    copy(if (name == null) path else scopedPath(name), role, image ?: icon)

/** The props on the render layer [layer]. */
fun ComponentProps.withLayer(layer: LayerKind): ComponentProps = copy(layer = layer)

/** The style block under the name the page gives it. */
fun ComponentScope.decorate(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)

/** The card's props and content size: [applyTo]. */
fun gg.telvavio.ui.CardBuilder.applyProps(props: ComponentProps, kind: ComponentKind? = null) = applyTo(props, kind)

/** The theme's colour set: the theme itself. */
val Theme2.themeColors: Theme2 get() = this

/** The theme with its colour set replaced by [themeColors]. */
fun Theme2.copy(themeColors: Theme2): Theme2 = themeColors

/** The theme whose menus are drawn on [menuBackground]; the menu reads the overlay surface, so the theme is kept. */
@Suppress("UNUSED_PARAMETER")
fun Theme2.copy(menuBackground: Color): Theme2 = this

/** A sunken surface: the theme's secondary background. */
val Theme2.surfaceSunken: Color get() = backgroundSecondary

/** A strong border: the theme's BorderStrong role. */
val Theme2.borderStrong: Color get() = color(ColorRole2.BorderStrong, 0xFF4B_555CL)

/** The presence colours: online green, busy amber, offline grey. */
val ThemeColors.statusOnline: Color get() = scheme.success
val ThemeColors.statusBusy: Color get() = scheme.warning
val ThemeColors.statusOffline: Color get() = scheme.textMutedFaint

/** The address row's split as RowBounds holds it: the address width, the chip's x and its width. */
val RowBounds.addressWidth: Int get() = width
val RowBounds.profileX: Int get() = x
val RowBounds.profileWidth: Int get() = y

/** The owner chip's name (the display name, else the id), its action (the role) and its avatar (none held). */
val MemberEntry.name: String get() = displayName ?: id
val MemberEntry.action: Icon2? get() = role
val MemberEntry.avatarUrl: String? get() = null

/** A metric card's fields as ComponentLink holds them: id = title, label = hint, value = text, avatar = url, dot = style. */
val ComponentLink.id: String get() = title
val ComponentLink.label: String get() = hint
val ComponentLink.value: String get() = text
val ComponentLink.avatarUrl: String? get() = url.takeIf { it.isNotBlank() }
val ComponentLink.dotColor: Color? get() = style

/**
 * A button [name] showing [label] (with [accessory]'s icon) in [variant] that fires [action] at
 * [path]; [enabled] is bound, [height] its height, [bounds] places it, [content] adds to it.
 * [activeVariant], [badge] and [fontSize] have no counterpart in addButton.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.createButtonWithDefaults(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    style: StyleContext,
    path: String,
    variant: Tone,
    enabled: TextValue<Boolean> = TextValue.literal(action != null),
    activeVariant: Tone? = null,
    badge: TextValue<String>? = null,
    accessory: ListItemAccessory? = null,
    layout: ButtonSize = ButtonSize.Normal,
    height: Int,
    fontSize: Int,
    labelId: String? = null,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
    content: ComponentScope.(ComponentScope) -> Unit = {},
) = addButton(
    name, label, action, style, path, variant,
    enabled = enabled, size = layout, icon = accessory?.let { IconSource.Asset(it.key) },
    height = height * style.scale, fontSize = fontSize.toFloat(), labelId = labelId ?: "$name-label",
    bounds = bounds, content = content,
)

/** A tooltip [name] showing [text] for the node [targetId] at [anchor], within [placement], [zIndex] deep. */
fun ComponentScope.tooltip(
    name: String,
    text: TextValue<String>,
    targetId: String,
    anchor: Rect,
    placement: TooltipPlacement,
    props: ComponentProps,
    scale: Float,
    theme: Theme,
    zIndex: Int,
) = build(
    key = name, value = text, copy = targetId,
    bounds = Bounds(anchor.x.toInt(), anchor.y.toInt(), anchor.width.toInt(), anchor.height.toInt()),
    placement = placement, props = props, scale = scale, theme = theme, elevation = zIndex,
)

/**
 * A label as [textLabel] draws it, with coloured [spans], a click firing [onClick] and a hover
 * highlight [highlightRadius] round (which the renderer does not draw).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.textLabel(
    name: String, text: String, left: Int, top: Int, width: Int, height: Int,
    style: TextStyle, color: Color, props: ComponentProps, scale: Float = 1.0f, zIndex: Int = 12,
    overflow: Overflow = Overflow.Default, verticalAlign: gg.telvavio.ui.Alignment2? = null,
    onClick: Icon2? = null, spans: List<TextSpan>? = null, highlightRadius: Float,
) {
    addTextBlock(name, text, left, top, width, height, style, color, props, scale, zIndex, overflow = overflow,
        spans = spans, verticalAlign = verticalAlign)
    if (onClick != null) {
        val label = children.removeAt(children.lastIndex)
        children += label.copy(command = onClick.toCommand())
    }
}

/** The page's tab bar [name]: the segmented tabs [width] wide. */
fun ComponentScope.tabBar(name: String, tabs: List<SegmentedTabItem>, style: StyleContext, width: Int) =
    segmentedTabs(name, tabs, style.props("tabs"), style.theme, 8, 0, 0, 0) { width(Dimension.Pixels(width * style.scale)) }

/** The more menu's width: its widest row label plus 32, at least [minWidth]. */
@Suppress("UNUSED_PARAMETER")
fun menuWidth(items: List<HeaderMenuItem>, minWidth: Int, theme: Theme2 = Theme2.default): Int =
    maxOf(minWidth, (items.maxOfOrNull { TextMeasurer.measureBody(it.label, 14f) } ?: 0) + 32)

/** The more menu's height: 40 a row and 8 of padding. */
@Suppress("UNUSED_PARAMETER")
fun menuHeight(items: List<HeaderMenuItem>, theme: Theme2 = Theme2.default): Int = items.size * 40 + 8

/**
 * The more menu [name] over the node [anchorId]: one row button a [menu] item, [rowHeight] high,
 * on the theme's overlay surface; [bounds] places it.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.contextMenu(
    name: String,
    menu: HeaderMenu,
    state: HeaderMenuState,
    props: ComponentProps,
    width: Int,
    rowHeight: Int,
    scale: Float,
    theme: Theme2,
    anchorId: String,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = box(name) {
    bounds(bounds)
    style {
        background(TextValue.literal(theme.surfaceOverlay))
        border(theme.surfaceRaisedBorder, 1)
        cornerRadius(8f * scale)
        zIndex(50)
    }
    card { applyTo(props, ComponentKind.ContextMenu) }
    menu.items.forEachIndexed { index, item ->
        button("$name-item-${item.id}") {
            onClick(item.action)
            enabled(item.action != null)
            text(item.label)
            bounds {
                x(Dimension.Pixels(4f * scale)); y(Dimension.Pixels((4 + index * rowHeight) * scale))
                width(Dimension.Pixels((width - 8) * scale)); height(Dimension.Pixels(rowHeight * scale))
            }
            style { zIndex(51) }
        }
    }
}

/**
 * The owner chip's avatar [name]: [avatarUrl]'s image, else [initial] on the raised surface;
 * [bounds] places it. Its other settings are the image's look, which the node keeps plain.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.avatarBadge(
    name: String,
    avatarUrl: String?,
    initial: String?,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme2,
    textColor: Color,
    textStyle: TextStyle,
    imageX: Int,
    imageY: Int,
    imageWidth: Int,
    imageHeight: Int,
    borderWidth: Int,
    zIndex: Int,
    fit: ImageFit,
    clickable: Boolean,
    cornerRadius: Float,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = box(name) {
    bounds(bounds)
    style {
        background(TextValue.literal(theme.surfaceRaised))
        cornerRadius(cornerRadius * scale)
        zIndex(zIndex)
    }
    card { applyTo(props, ComponentKind.Card); interactive(clickable) }
    if (avatarUrl != null) {
        image("$name-image") {
            source(TextValue.literal(avatarUrl))
            bounds {
                x(Dimension.Pixels(imageX * scale)); y(Dimension.Pixels(imageY * scale))
                width(Dimension.Pixels(imageWidth * scale)); height(Dimension.Pixels(imageHeight * scale))
            }
        }
    } else if (initial != null) {
        addTextBlock(
            "$name-initial", initial, 0, 0, width, height, textStyle, textColor, props, scale, zIndex + 1,
            align = gg.telvavio.ui.Alignment2.Center, textAlign = gg.telvavio.ui.Alignment.Center,
        )
    }
}
