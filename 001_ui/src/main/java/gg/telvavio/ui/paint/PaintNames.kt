/*
 * The paint names the card theme, the button style and the promo card layout import from
 * gg.telvavio.ui.paint, pointed at the theme types they stand for: a fill brush is the theme's
 * Brush (solid, gradient or image fill).
 */
package gg.telvavio.ui.paint

/** A fill brush: [gg.telvavio.ui.theme.Brush]. */
typealias Brush2 = gg.telvavio.ui.theme.Brush
