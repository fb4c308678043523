/*
 * Linear gradient between a start and an end color with stops, unvalidated here.
 */
package gg.telvavio.ui

data class LinearGradient(
    val start: DawnColor,
    val end: DawnColor,
    val tileMode: Orientation,
    val stops: List<ColorStop>,
)
