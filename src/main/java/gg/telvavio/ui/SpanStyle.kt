/*
 * The text-span style a palette swatch carries (ColorSwatch.color); renderPalette reads its colour.
 */
package gg.telvavio.ui

/** A span's style: the colour a swatch paints. */
data class SpanStyle(val color: Color)
