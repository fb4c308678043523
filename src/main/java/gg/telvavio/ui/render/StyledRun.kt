/*
 * Groups line metrics with origin and target Bounds and a scale factor.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds

data class StyledRun(
    val metrics: LineMetrics,
    val origin: Bounds,
    val scale: Float,
    val target: Bounds
)
