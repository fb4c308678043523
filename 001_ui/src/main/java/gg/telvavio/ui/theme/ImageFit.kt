/*
 * The fit of a theme image, under the name the theme package uses for ObjectFit.
 */
package gg.telvavio.ui.theme

/** How a theme image fills its box; the same type as [gg.telvavio.ui.ObjectFit]. */
typealias ImageFit = gg.telvavio.ui.ObjectFit
