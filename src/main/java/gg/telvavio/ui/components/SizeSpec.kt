/*
 * Holds a width and height, plus a clipped flag that defaults to false.
 */
package gg.telvavio.ui.components

data class SizeSpec(val width: Int, val height: Int, val clipped: Boolean = false)
