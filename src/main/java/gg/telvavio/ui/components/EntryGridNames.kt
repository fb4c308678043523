/*
 * The names EntryGridBuilder (addEntryItems, the cosmetics' slot row) calls, each
 * pointed at what does the work: the slot entry and its texture, the theme's label tint base,
 * contrast ratio and ink on the accent, the style and card setters in the forms it calls
 * (clipContent, overlay, kind, multiline, textStyle), the text child, the label tint against the
 * slot's fill and the check's default colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorCache
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2

/** A slot's texture: the item [key], its [texture] art and whether the art repeats across the slot ([tiled]). */
data class SlotTexture(val key: String, val texture: String, val tiled: Boolean = false)

/** One slot of the entry row: its [item], [label], whether it is [selected] and the action a click fires. */
data class MenuEntry5(val item: SlotTexture, val label: String, val selected: Boolean, val onClick: Icon2?)

/** The colour a label is tinted from: the theme's text. */
val Theme2.tintBase: Color get() = text

/** The contrast ratio a tinted label keeps against its fill (ColorUtils' default, 4.5). */
val Theme2.contrast: Double get() = 4.5

/** Ink on the accent: the theme's text on the accent. */
val Theme2.accentInk: Color get() = textOnAccent

/** [base] moved until it reaches [contrast] against [background] ([ColorMath.ensureContrast]). */
fun ColorCache.tint(base: Color, background: Color, contrast: Double): Color =
    ColorMath.ensureContrast(base, listOf(background), contrast)

/** The check's colour where no accent fills the badge: the two-panel layout's default accent tint. */
fun defaultCheckColor(): Color = ColorPalette3.getThemeColor28()

/** Clipping to the node's bounds ([StyleBuilder.clip]). */
fun StyleBuilder.clipContent(value: Boolean) = clip(value)

/** The hover overlay's opacity ([StyleBuilder.hoverOpacity]). */
fun StyleBuilder.overlay(value: TextValue<Float>) = hoverOpacity(value)

/** The card's widget kind ([CardBuilder.setWidget]). */
fun CardBuilder.kind(value: ComponentKind) = setWidget(value)

/** Whether the text wraps onto more lines ([CardBuilder.wrap]). */
fun CardBuilder.multiline(value: Boolean) = wrap(value)

/** The card's text role. */
fun CardBuilder.textStyle(value: TextStyle) { textStyle = value }

/** A text node [name] built by [block]. */
fun ComponentScope.textChild(name: String, block: ComponentScope.(ComponentScope) -> Unit) = text(name, block)
