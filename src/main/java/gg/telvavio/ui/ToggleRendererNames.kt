/*
 * The names the brand toggle (ToggleRenderer) imports from the ui package: a theme role it asks
 * the theme whether it declares is a ThemeColorSlot, and a theme's tint of a given alpha is the
 * text-on-accent colour (white in the shipped themes) at that alpha, as the thumb's highlight
 * strip and sheen draw it over the accent.
 */
package gg.telvavio.ui

/** A theme colour slot, as Theme2.hasRole takes it. */
typealias ThemeRole = ThemeColorSlot

/** The theme's text-on-accent colour at [alpha] (0..255). */
fun Theme2.tint(alpha: Int): Color = textOnAccent.withAlpha(alpha)
