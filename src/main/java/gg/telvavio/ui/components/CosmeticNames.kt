/*
 * The names the cosmetics builders (CosmeticArt, CosmeticCard, AppliedMenuBuilder) give shared
 * DSL pieces: `styled` is the node's style block, a bounds' `inset` its left edge and `maxHeight`
 * its height, the palette's `dangerous` colour its error colour; the applied-items menu's property
 * forms (icon, visible, text), its priority, divider, icon text and scrollbar, its card settings
 * and its colours.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors
import gg.telvavio.ui.ThemeColors2

/** The node's style block, under the name the cosmetics builders use. */
fun ComponentScope.styled(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)

/** The left edge, under the name the art slot gives it. */
fun BoundsBuilder.inset(value: Dimension?) = left(value)

/** The height, under the name the art slot gives it. */
fun BoundsBuilder.maxHeight(value: Dimension?) = height(value)

/** The palette's error colour, as the art slot's unavailable glyph reads it. */
val ThemeColors2.dangerous: Color get() = error

/** The node's stacking order, under the name the applied-items menu gives it. */
fun StyleBuilder.priority(value: Int) = zIndex(value)

/**
 * The Icon2 a node carries, as the applied-items menu sets it on its remove and clear controls:
 * the node's icon, and the action a click on it fires.
 */
var ComponentScope.icon: Icon2?
    get() = command?.let { Icon2(it.id) }
    set(value) {
        icon(value)
        onClick(value)
    }

/** The node's visibility binding, as a property. */
var ComponentScope.visible: TextValue<Boolean>
    get() = visibleBinding
    set(value) { visibleBinding = value }

/** The node's text binding, as a property. */
var ComponentScope.text: TextValue<String>?
    get() = primaryText
    set(value) { primaryText = value }

/** An icon drawn from its text (an asset key): an image node. */
fun ComponentScope.iconText(name: String, block: ComponentScope.(ComponentScope) -> Unit) = image(name, block)

/** A one-pixel rule: a box node. */
fun ComponentScope.divider(name: String, block: ComponentScope.(ComponentScope) -> Unit) = box(name, block)

/**
 * A scrollbar [name] over [state]'s thumb, under the call form the applied-items menu gives it:
 * [props] is its path, [zIndex] its stacking order and [bounds] its place.
 */
fun ComponentScope.scrollbar(name: String, state: ScrollbarState, props: ComponentProps, theme: Theme2, zIndex: Int, bounds: BoundsBuilder.(BoundsBuilder) -> Unit) =
    addScrollbar(this, name, state, props, theme, zIndex, bounds)

/** The card's leading icon (a nine-slice handle), kept as the card's icon key. */
fun CardBuilder.leadingIcon(value: NineSliceSpec?) { icon = value?.key }

/** The card's tallest and shortest heights, which the layout does not read. */
fun CardBuilder.maxHeight(value: Float) {}
fun CardBuilder.minHeight(value: Float) {}

/** Whether the card scrolls its content; its scroll block sets the mode, so this is taken as given. */
var CardBuilder.scrollable: Boolean
    get() = true
    set(value) {}

/** Whether the card shows as the active one: its selectable flag. */
var CardBuilder.active: Boolean
    get() = false
    set(value) { interactive(value) }

/** Whether the card clips its content. */
var CardBuilder.clipContent: Boolean
    get() = clipped
    set(value) { clipped = value }

/** The card's outline colours. */
fun CardBuilder.border(value: BorderStyle) { border = value }

/** [color] laid over [base] by [amount] (0 = base, 1 = color): the fill of the menu's buttons. */
fun fillColor(color: Color, base: Color, amount: Float): Color = blend(base, color, amount)

/** The applied-items menu's colours: the empty text, the row fill and border, the row label, the accent and the subtle text. */
val ThemeColors.textColor: Color get() = onSurface
val ThemeColors.nameText: Color get() = surfaceRaised
val ThemeColors.nameBorder: Color get() = border
val ThemeColors.labelColor: Color get() = onSurface
val ThemeColors.accentColor: Color get() = primary
val ThemeColors.subtleColor: Color get() = onSurfaceMuted

/** The same colours read from a style block, whose `colors` is the colour theme. */
val Theme2.nameText: Color get() = ThemeColors.of(this).nameText
val Theme2.nameBorder: Color get() = ThemeColors.of(this).nameBorder
val Theme2.accentColor: Color get() = ThemeColors.of(this).accentColor
val Theme2.shadow: Color get() = ThemeColors.of(this).shadow
