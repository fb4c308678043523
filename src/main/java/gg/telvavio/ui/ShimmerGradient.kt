/*
 * A skeleton's shimmer: a linear gradient from a start to an end colour across an orientation,
 * with the stops that shape its bright band.
 */
package gg.telvavio.ui

/** The shimmer strip's gradient: [start] to [end] along [orientation], through [stops]. */
data class ShimmerGradient(
    val start: TextValue<DawnColor>,
    val end: TextValue<DawnColor>,
    val orientation: Orientation,
    val stops: List<ColorStop>,
)
