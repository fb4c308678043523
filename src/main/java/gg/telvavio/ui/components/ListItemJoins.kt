/*
 * The call forms ListItemLayoutKt's row (renderRow) and anchored context menu (renderAnchor)
 * use, joined onto the DSL: palette text/background colours, the row's hover fill and radius,
 * the style-applying forms on a scope, the label's text block, and the context menu itself
 * (AnchorSnippet, AnchorMenu, ComponentLayoutContext, renderContextMenu) as
 * renderAnchor reads it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Animation
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.VerticalAlignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.FillMode

/** The palette's text colour. */
fun ThemeColors2.textColor(): Color = text

/** The palette's background colour (its surface). */
fun ThemeColors2.backgroundColor(): Color = surface

/** Whether a click reaches the node: a node with an action takes hit tests. */
fun ComponentScope.includeInput(action: Icon2?) { card { interactive(action != null) } }

/** The corner radius of the node's fill. */
fun StyleBuilder.cornersRadius(value: Float) = cornerRadius(value)

/** Whether the node reacts to the pointer (shows its hover fill). */
fun StyleBuilder.onHoverBackground(value: Boolean) = setInteractive(value)

/** The fill under the pointer. */
fun StyleBuilder.hoverBackground(value: TextValue<Color>) = setHoverColor(value)

/** [props] applied to this node's card, with [fallbackKind] as the content size when props name none. */
fun ComponentScope.applyTo(props: ComponentProps, fallbackKind: ComponentKind?) { card { applyTo(props, fallbackKind) } }

/** The node's reveal animation (none when null). */
fun ComponentScope.animateOnStateChange(value: Animation?) { card { animation(value) } }

/** Whether the node reacts to the pointer. */
fun ComponentScope.hoverable(value: Boolean) { card { interactive(value) } }

/** The input group a badge shares with its row: the row's key, the badge's tooltip target. */
fun ComponentScope.inputGroup(key: String) { tooltipTarget(key) }

/** A badge's offset from the label's end; the layout places the badge by its bounds already. */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.offset(value: Float) {}

/** The text shown as the node's tooltip. */
fun ComponentScope.tooltipText(value: String) { card { tooltip(value) } }

/**
 * renderRow's label: the catch-all addTextBlock with the row's names (relative position,
 * available size, layout props, layer, border, fill mode); the busy flag and the custom-style
 * flag change nothing here, and the label keeps [backgroundColor] off (the row draws the fill).
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addTextBlock(
    id: String, text: String, relativeX: Int, relativeY: Int, availableWidth: Int, availableHeight: Int,
    textStyle: TextStyle, color: Color, layout: ComponentProps, scale: Float, layer: Int, align: Alignment,
    overflow: Overflow, verticalAlign: VerticalAlignment, fontSize: Float, borderStyle: BorderStyle?,
    backgroundColor: Color, fillMode: FillMode?, hasCustomStyle: Boolean, isBusy: Boolean, width: Float?,
) = addTextBlock(
    key = id, text = text, x = relativeX, y = relativeY, width = availableWidth, height = availableHeight,
    textStyle = textStyle, color = color, props = layout, scale = scale, layer = layer, textAlign = align,
    overflow = overflow, verticalAlign = verticalAlign, fontSize = fontSize, border = borderStyle, fill = fillMode,
)

/**
 * A context menu's content: a [header] line (the anchor's owner) over one row per item; each
 * item's icon is the action its row fires.
 */
data class AnchorMenu(
    val header: String,
    val items: List<MenuItem>,
    val headerHeight: Int = 40,
    val rowHeight: Int = 30,
) {
    fun headerHeight(): Int = headerHeight
    fun items(): List<MenuItem> = items
    fun rowHeight(): Int = rowHeight
}

/** What renderAnchor floats: the [menu] and the [source] it was opened for (the anchor's owner's key). */
data class AnchorSnippet(val menu: AnchorMenu, val source: String) {
    fun menu(): AnchorMenu = menu
    fun source(): String = source
}

/** The layout context a builder derives its parts' props from: [base] with a dotted path per part. */
data class ComponentLayoutContext(val base: ComponentProps = ComponentProps()) {
    /** The props of the part at [path], of widget kind [kind]. */
    fun propsFor(path: String, kind: ComponentKind): ComponentProps = base.withPathPrefix(path, kind)
}

/**
 * The context menu: a panel of [width]×[height] placed by [bounds], holding the menu's header
 * (the source's name) and one row per item under it, each a button firing its item's action
 * (node `<key>-menu-<item key>`).
 */
fun ComponentScope.renderContextMenu(
    key: String,
    menu: AnchorMenu,
    source: String,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    settings: Theme,
    layer: Int,
    bounds: BoundsBuilder.(BoundsBuilder) -> Unit,
) {
    popup("$key-menu") {
        bounds(bounds)
        card { applyTo(props, ComponentKind.ContextMenu) }
        style {
            background(TextValue.literal(settings.surfaceRaised))
            border(settings.surfaceRaisedBorder)
            cornerRadius(8f * scale)
            zIndex(layer + 1)
        }
        addTextBlock(
            key = "$key-menu-header", text = menu.header, x = 12, y = 0, width = width - 24,
            height = menu.headerHeight(), textStyle = TextStyle.Meta, color = settings.textMuted,
            props = props.withPathPrefix("header"), scale = scale, layer = layer + 2,
            verticalAlign = VerticalAlignment.Center,
        )
        menu.items().forEachIndexed { index, item ->
            button("$key-menu-${item.key}") {
                bounds {
                    x(pixels(6, scale))
                    y(pixels(menu.headerHeight() + index * menu.rowHeight(), scale))
                    width(pixels(width - 12, scale))
                    height(pixels(menu.rowHeight(), scale))
                }
                text(item.label)
                onClick(item.icon.takeIf { it.key.isNotEmpty() })
                card { applyTo(props.withPathPrefix("item.${item.key}", ComponentKind.Button), ComponentKind.Button) }
                style { zIndex(layer + 2) }
            }
        }
    }
}
