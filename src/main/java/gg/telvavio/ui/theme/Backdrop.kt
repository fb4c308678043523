/*
 * A theme fill or tint, under the name the theme codecs and contrast checks use for Brush.
 */
package gg.telvavio.ui.theme

/** A theme fill or tint; the same type as [Brush]. */
typealias Backdrop = Brush
