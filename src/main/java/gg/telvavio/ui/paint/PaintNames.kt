/*
 * The paint names the card theme, the button style and the promo card layout import from
 * gg.telvavio.ui.paint, pointed at the theme types they stand for: a card's brush is the theme's
 * ContainerStyle (its fill, border, corner radius, shadow layers and glow: CardLayout splits it
 * into the card's face, lift and edge), and a text shadow in the form CardLayout calls.
 */
package gg.telvavio.ui.paint

import gg.telvavio.ui.DawnColor

/** A card's brush: [gg.telvavio.ui.theme.ContainerStyle] (fill, border, radius, shadows, glow). */
typealias Brush2 = gg.telvavio.ui.theme.ContainerStyle

/** A text shadow: offset ([x], [y]), [blur] and [color], as CardLayout's computeShadow makes it. */
data class Shadow(val x: Float, val y: Float, val blur: Float, val color: DawnColor)
