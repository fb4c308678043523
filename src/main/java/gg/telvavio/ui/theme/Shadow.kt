/*
 * A drop or text shadow, under the name theme documents use for Border2: top is the x offset,
 * right the y offset, bottom the blur and left the spread.
 */
package gg.telvavio.ui.theme

/** A shadow of a theme style; the same type as [Border2]. */
typealias Shadow = Border2
