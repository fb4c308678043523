/*
 * A container bevel, under the name ContainerStyle uses for Stroke: a depth and a colour.
 */
package gg.telvavio.ui.theme

/** A bevel; the same type as [Stroke]. */
typealias Pattern = Stroke
