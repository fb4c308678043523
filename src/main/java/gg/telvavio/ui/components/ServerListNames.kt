/*
 * The call forms the server list (ServerListLayoutKt) uses for the shared builders, mapped onto
 * the builders that hold them: its buttons, labels, tooltips, scroll area and scrollbar are
 * addButton, addTextBlock, the tooltip builder, addScrollContainer and addScrollbar. Written from
 * its calls (no file holds them): the collection tab strip (one button a collection with its
 * entry count, wrapped onto rows), the few palette colours, the row key and the loading and status
 * marks it draws.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.IconSource
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.ThemeFactory

/** The props for the part [name] of this scope's component, of [kind] when given. */
fun ComponentScope2.style(name: String, kind: ComponentKind? = null): ComponentProps = copy(name, kind)

/** The theme with its decorations on or off; the theme holds none, so it is the same theme. */
@Suppress("UNUSED_PARAMETER")
fun Theme.copy(decorated: Boolean): Theme = this

/** The extra options of a server entry: its [ServerExtras.items]. */
val ServerExtras.options: List<Option> get() = items

/** An option's id: its key. */
val Option.id: String get() = key

/** The action an option fires: its icon. */
val Option.action: Icon2 get() = icon

/** Subtle text: midway between the palette's text accent and its muted variant. */
val ThemeColors2.subtleText: Color get() = ColorMath.mix(accent, accentVariant, 0.5f)

/** Text that reads as good news: the palette's active (green). */
val ThemeColors2.positiveText: Color get() = active

/** [role]'s colour in the theme this palette builds, [defaultArgb] where the role has none. */
fun ThemeColors2.resolve(role: ColorRole2, defaultArgb: Long): Color = ThemeFactory(this).buildTheme().color(role, defaultArgb)

/** A row's key: [id], or [fallback] where it has none. */
fun stableKey(id: String?, fallback: String): String = id?.takeIf { it.isNotBlank() } ?: fallback

/** [text]'s width at the button label's size. */
fun measureText(text: String): Int = TextMeasurer.measureBody(text, 14f)

/** Whether the card reacts to the pointer: its interactive flag. */
fun CardBuilder.hoverable(value: Boolean) = interactive(value)

/** The style's clipping: StyleBuilder's clip. */
fun gg.telvavio.ui.StyleBuilder.clipToBounds(value: Boolean) = clip(value)

/** One collection tab's width: its label, its count box and [padding] on both sides. */
@Suppress("UNUSED_PARAMETER")
private fun tabWidth(item: CollectionItem, showCounts: Boolean, scale: Float, padding: Int): Int =
    TextMeasurer.measureBody(item.label, 14f) +
        (if (showCounts) 8 + maxOf(24, TextMeasurer.measureBody(item.badgeText, 12f) + 12) else 0) + padding * 2

/**
 * The collection tabs' widths by row at [width]: a tab goes on the next row once the row holds one
 * and the tab (after a gap of 6) would pass the width; [spacing] is the tab padding where given.
 */
fun collectionRows(items: List<CollectionItem>, width: Int, showCounts: Boolean, scale: Float = 1f, spacing: Float? = null): List<List<Int>> {
    val padding = spacing?.toInt() ?: 18
    val rows = mutableListOf<MutableList<Int>>(ArrayList())
    var used = 0
    for (item in items) {
        val w = tabWidth(item, showCounts, scale, padding).coerceAtMost(width.coerceAtLeast(1))
        if (rows.last().isNotEmpty() && used + 6 + w > width) {
            rows.add(ArrayList())
            used = 0
        }
        if (rows.last().isNotEmpty()) used += 6
        rows.last().add(w)
        used += w
    }
    return rows
}

/** The height of the collection tab strip at [width]: 40 a row and 8 between rows where [wrapped]. */
fun collectionStripHeight(items: List<CollectionItem>, width: Int, wrapped: Boolean, scale: Float = 1f, spacing: Float? = null): Int {
    val rows = if (wrapped) collectionRows(items, width, true, scale, spacing).size else 1
    return rows * 40 + (rows - 1) * 8
}

/**
 * The collection tabs [name] at ([left], [top]) [width] wide: one tab button a collection, its
 * label and entry count, firing the collection's action and selected when current; [wrapped]
 * onto rows, else one row; [spacing] the tab padding where given.
 */
fun ComponentScope.collectionTabs(
    name: String,
    items: List<CollectionItem>,
    spec: ComponentScope2,
    width: Int,
    left: Int,
    top: Int,
    wrapped: Boolean,
    spacing: Float?,
) = box(name) {
    val scale = spec.scale
    val rows = if (wrapped) collectionRows(items, width, true, scale, spacing) else listOf(collectionRows(items, Int.MAX_VALUE, true, scale, spacing).flatten())
    bounds {
        left(px(left, scale)); top(px(top, scale)); width(px(width, scale))
        height(px(collectionStripHeight(items, width, wrapped, scale, spacing), scale))
    }
    var index = 0
    rows.forEachIndexed { row, widths ->
        var tabX = 0
        for (tabWidth in widths) {
            val item = items[index++]
            addButton(
                item.elementId, TextValue.literal("${item.label}  ${item.badgeText}"), item.icon, spec,
                "collections.${item.id}", if (item.current) ButtonStyle2.Primary else ButtonStyle2.Neutral,
                selected = TextValue.literal(item.current), enabled = TextValue.literal(item.icon != null),
                bounds = {
                    left(px(tabX, scale)); top(px(row * 48, scale)); width(px(tabWidth, scale)); height(px(40, scale))
                },
            )
            tabX += tabWidth + 6
        }
    }
}

/**
 * A button [name] showing [label] (with [icon] in an [iconBoxSize] box, the label hidden where
 * [showLabel] is false) in [style] that fires [action]; [enabled] is bound, [bounds] places it.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ComponentScope.button(
    name: String,
    label: TextValue<String>,
    action: Icon2?,
    spec: ComponentScope2,
    path: String,
    style: ButtonStyle2,
    enabled: TextValue<Boolean> = TextValue.literal(action != null),
    size: ButtonSize = ButtonSize.Normal,
    icon: ButtonIcon? = null,
    iconBoxSize: Int = 0,
    showLabel: Boolean = true,
    layer: Int = 12,
    overflow: Overflow = Overflow.Default,
    bounds: BoundsBuilder.() -> Unit,
) = addButton(
    name, if (showLabel) label else TextValue.literal(""), action, spec, path, style, enabled = enabled, size = size,
    icon = icon?.let { IconSource.Asset(it.key) }, zIndex = layer, bounds = { bounds() },
)

/**
 * A label [name] showing [text] at ([left], [top]), [width] by [height], in [style] and [color];
 * [zIndex] deep.
 */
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
    zIndex: Int = 12,
    overflow: Overflow = Overflow.Default,
    lineHeight: Float? = null,
    alignment: Alignment? = null,
    verticalAlignment: Alignment2? = null,
) = addTextBlock(
    name, text, left, top, width, height, style, color, props, scale, zIndex,
    overflow = overflow, textAlign = alignment, verticalAlign = verticalAlignment, lineHeight = lineHeight,
)

/** A tooltip [name] showing [text] for the node [target] at [anchor], within [placement]. */
fun ComponentScope.tooltip(
    name: String,
    text: TextValue<String>,
    target: String,
    anchor: Bounds,
    placement: TooltipPlacement,
    style: ComponentProps,
    scale: Float,
    theme: Theme,
) = build(key = name, value = text, copy = target, bounds = anchor, placement = placement, props = style, scale = scale, theme = theme)

/** A tooltip [name] showing [text] for the node [target]; [delay] is its hover delay, which the tooltip builder keeps fixed. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.textTooltip(
    name: String,
    text: String,
    target: String,
    anchor: Bounds,
    placement: TooltipPlacement,
    style: ComponentProps,
    scale: Float,
    theme: Theme,
    delay: Int,
) = tooltip(name, TextValue.literal(text), target, anchor, placement, style, scale, theme)

/**
 * The scroll area [name] at [path] of [spec]: [bounds] places the viewport; the engine measures the
 * content itself, so [contentHeight] only names what the caller worked out.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.scrollArea(
    name: String,
    spec: ComponentScope2,
    path: String,
    contentHeight: Float,
    bounds: BoundsBuilder.() -> Unit,
    block: ComponentScope.() -> Unit,
) = addScrollContainer(name, spec.copy(path, ComponentKind.List), configure = bounds, nested = block)

/** The scrollbar [name] over [state]'s thumb at [path] of [spec], [layer] deep; [bounds] places it. */
fun ComponentScope.scrollbar(
    name: String,
    state: ScrollbarState,
    spec: ComponentScope2,
    path: String,
    layer: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) = addScrollbar(this, name, state, spec.copy(path), spec.theme, layer, bounds)

/** A loading row [name] at ([left], [top]), [width] by [height], its spinner [size] across. */
fun ComponentScope.loadingIndicator(
    name: String,
    spec: ComponentScope2,
    left: Int,
    top: Int,
    width: Int,
    height: Int,
    path: String,
    size: Float,
) = box(name) {
    val scale = spec.scale
    bounds {
        left(px(left, scale)); top(px(top, scale)); width(px(width, scale)); height(px(height, scale))
    }
    card { applyTo(spec.copy(path), ComponentKind.Card) }
    image("$name-spinner") {
        icon(Icon2("asset.launcher.ui.refresh-ccw"))
        bounds {
            left(px((width - size) / 2f, scale)); top(px((height - size) / 2f, scale))
            width(px(size, scale)); height(px(size, scale))
        }
    }
}

/** A status dot [name] of [color] at ([left], [top]), 8 across; [pulsing] has no animation here. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.statusDot(name: String, color: Color, pulsing: Boolean, left: Int, top: Int, scale: Float) = box(name) {
    bounds { left(px(left, scale)); top(px(top, scale)); width(px(8, scale)); height(px(8, scale)) }
    style {
        background(TextValue.literal(color))
        cornerRadius(4f * scale)
    }
}
