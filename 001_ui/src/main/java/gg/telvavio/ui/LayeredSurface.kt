/*
 * Pairs a bindable layer color with an elevation value.
 */
package gg.telvavio.ui

data class LayeredSurface(val layers: Bindable<DawnColor>, val elevation: Float)
