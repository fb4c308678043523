/*
 * An integer point, as computePlacement gives a tooltip's top-left corner.
 */
package gg.telvavio.ui.components

/** A point at ([x], [y]). */
data class Point(val x: Int, val y: Int)
