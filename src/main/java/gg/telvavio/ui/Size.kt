/*
 * A width and height pair; arrangePopups treats it as the window bounds.
 */
package gg.telvavio.ui

data class Size(val width: Float, val height: Float)
