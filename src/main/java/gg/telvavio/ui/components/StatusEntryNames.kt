/*
 * The names StatusEntryRenderer's renderEntry calls:
 * w(name) { } opens the entry's child, theme.a() gives the theme's colour roles (the card's fill,
 * outline and muted text, and the accent the Wardrobe tab reads), a Theme2's a(colour) is the
 * colour a value is shown in, and the surface card's addCard(id, x, y, scale, fill, stroke, z)
 * form maps onto PanelLayoutKt's addCard.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Theme2

fun ComponentScope.w(name: String, block: ComponentScope.(ComponentScope) -> Unit) = child(name, block)

/** The colour roles `theme.a()` reads: e the accent, i a card's fill, j its outline, c muted text. */
class ThemeRoles(private val theme: Theme2) {
    fun e(): Color = theme.accent
    fun i(): Color = theme.surface
    fun j(): Color = theme.divider
    fun c(): Color = theme.textMuted
}

/** The colour a value given in [color] is shown in: that colour. */
fun Theme2.a(color: Color): Color = color

/** A surface card filled with [fill] and outlined in [stroke] (PanelLayoutKt's addCard; [z] has no place there). */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.addCard(id: String, x: Int, y: Int, scale: Float, fill: Color, stroke: Color, z: Int) =
    addCard(id, x, y, scale, color = fill, fill = stroke)
