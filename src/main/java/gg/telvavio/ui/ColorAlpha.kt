/*
 * The theme colour steps EntryGridBuilder takes from gg.telvavio.ui: a translucent shade or shadow
 * recoloured for a theme's scrim (alpha kept), and a fixed tone mapped onto a theme's surface and
 * text colours (ColorTints).
 */
package gg.telvavio.ui

/** Colours re-coloured for a theme. */
object ColorAlpha {
    /** [color] (a translucent shade) in [theme]'s scrim colour, keeping its alpha ([ColorTints.withScrim]). */
    fun alpha(theme: Theme2, color: DawnColor): DawnColor = ColorTints.withScrim(theme, color)

    /** [color] mapped onto [theme]'s surface and text colours ([ColorTints.withSurface]). */
    fun tone(theme: Theme2, color: DawnColor): DawnColor = ColorTints.withSurface(theme, color)
}
