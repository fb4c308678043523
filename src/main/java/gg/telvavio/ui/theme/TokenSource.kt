/*
 * The button variant a theme styles, under the name the theme documents and skins use for Variant.
 */
package gg.telvavio.ui.theme

/** A button variant of a theme; the same type as [Variant]. */
typealias TokenSource = Variant
