/*
 * Small models the cosmetics files read: the skin panel's item (SkinPanelState
 * sorts its items by `selected`: an inventory cell, selected when worn), the row a SlotBinding
 * pairs with an index and depth, and `DefaultColors`, the name CosmeticItem reads the default
 * theme's colours by; the style state, animation and tooltip forms renderPalette (the swatches
 * popover) calls.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.InteractionState
import gg.telvavio.ui.Rect
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** One item of a skin panel: an inventory cell; SkinPanelState lists the selected (worn) ones first. */
typealias PanelItem = SlotItem

/** Whether a skin panel's item is selected: the worn one. */
val SlotItem.selected: Boolean get() = active

/** The row a [SlotBinding] places; no file reads a member of it. */
internal class Row

/** [ThemeHolder] under the name CosmeticItem reads its default colours by. */
typealias DefaultColors = ThemeHolder

/** The default theme's highlight colour (CosmeticItem's active colour): its selection highlight. */
fun ThemeHolder.highlight(): Color = Theme2.default.selectionHighlight

/** The style's interaction states, as renderPalette names the one it animates. */
object StyleStates {
    /** The hovered state. */
    fun hovered(): InteractionState = InteractionState.Hovered
}

/** The states a style can animate into (renderPalette's swatch: `state().hovered()`). */
fun StyleBuilder.state(): StyleStates = StyleStates

/**
 * The swatch's transition into [state] with the given timings. StyleBuilder keeps no transitions,
 * so the state's look applies at once.
 */
@Suppress("UNUSED_PARAMETER")
fun StyleBuilder.animate(state: InteractionState, vararg timings: Float) = Unit

/** The tooltip form renderPalette calls: its [range] is the TooltipPlacement's start and limit. */
fun ComponentScope.tooltip(
    key: String,
    item: TextValue<String>,
    target: String,
    bounds: Rect,
    dimensions: Dimensions2,
    style: ComponentProps,
    scale: Float,
    theme: Theme2,
    zIndex: Int,
) = tooltip(key, item, target, bounds, TooltipPlacement(dimensions.width, dimensions.height), style, scale, theme, zIndex)
