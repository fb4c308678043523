/*
 * Linear gradient between a start and an end color with stops, unvalidated here.
 */
package gg.telvavio.ui

data class LinearGradient(
    val start: DawnColor,
    val end: DawnColor,
    val tileMode: Orientation,
    val stops: List<ColorStop>,
) {
    /** A gradient between bound colours: their literal values, or their fallbacks while unbound. */
    constructor(start: TextValue<DawnColor>, end: TextValue<DawnColor>, tileMode: Orientation, stops: List<ColorStop>) :
        this(ColorStop(start, 0f).color, ColorStop(end, 1f).color, tileMode, stops)
}
