/*
 * Immutable four sides: top and right default to zero pixels, bottom and left to a zero Ratio.
 */
package gg.telvavio.ui

data class Spacing(
    val top: Dimension = Dimension.Pixels(0f),
    val right: Dimension = Dimension.Pixels(0f),
    val bottom: Dimension = Dimension.Ratio(),
    val left: Dimension = Dimension.Ratio()
)
