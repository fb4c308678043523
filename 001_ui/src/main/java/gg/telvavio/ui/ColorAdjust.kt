/*
 * The colour step the promo card's shades use: a colour at another alpha.
 */
package gg.telvavio.ui

/** This colour with its alpha set to [alpha] (0..255). */
fun DawnColor.adjust(alpha: Int): DawnColor = withAlpha(alpha)
