/*
 * The colour steps the promo cards use: a colour at another alpha, and a colour re-coloured for a
 * theme (PaddedCard's card fill).
 */
package gg.telvavio.ui

/** This colour with its alpha set to [alpha] (0..255). */
fun DawnColor.adjust(alpha: Int): DawnColor = withAlpha(alpha)

/** [color] re-coloured for [theme]'s scheme, keeping its alpha ([ColorTints.withSurface]). */
fun withAlpha(theme: Theme2, color: DawnColor): DawnColor = ColorTints.withSurface(theme, color)
