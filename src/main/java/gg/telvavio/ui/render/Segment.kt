/*
 * Holds an immutable rectangle with an optional fill, a WheelMode and a timestamp, as filtered by
 * SegmentGate.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Fill

data class Segment(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val style: Fill?,
    val kind: WheelMode,
    val timestamp: Long,
)
