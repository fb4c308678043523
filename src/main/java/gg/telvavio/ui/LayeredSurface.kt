/*
 * Pairs a bindable colour with its stop position in a gradient.
 */
package gg.telvavio.ui

data class LayeredSurface(val color: Bindable<DawnColor>, val position: Float)
