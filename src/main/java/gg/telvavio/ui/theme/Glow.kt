/*
 * A glow around a theme container, under the name theme documents use for Border: a colour and a
 * radius (the border's width).
 */
package gg.telvavio.ui.theme

/** A container glow; the same type as [Border]. */
typealias Glow = Border
