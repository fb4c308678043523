/*
 * Pairs a color with its gradient position, with no range check here.
 */
package gg.telvavio.ui

data class ColorStop(val color: DawnColor, val position: Float)
