/*
 * Pairs a color with separate horizontal and vertical scale factors, unvalidated.
 */
package gg.telvavio.ui

data class ScaledBrush(val brush: DawnColor, val scaleX: Float, val scaleY: Float)
