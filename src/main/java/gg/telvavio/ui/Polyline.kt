/*
 * Holds one polyline's drawing data and rejects malformed input at construction.
 */
package gg.telvavio.ui

/** A polyline to draw, with a stroke and an optional fill and outline. */
data class Polyline(
    /** Alternating `[x0, y0, x1, y1, ...]` points. */
    val points: List<Float>,
    /** Stroke color. */
    val stroke: DawnColor,
    /** Stroke width in pixels. */
    val width: Float,
    /** Whether the last point connects back to the first one. */
    val closed: Boolean,
    /** Optional fill color for a closed polygon. */
    val fill: DawnColor?,
    /** Optional outline color for a closed polygon. */
    val outline: DawnColor?,
) {
    init {
        // An odd count, such as five floats, throws IllegalArgumentException because the last x
        // would have no y.
        require(points.size % 2 == 0) { "Polyline points are (x, y) pairs." }
        // NaN or infinite coordinates and a negative width are rejected; a width of zero passes.
        require(
            points.all { it.isFinite() } &&
                width.isFinite() &&
                width >= 0f,
        ) { "Polyline points and width must be finite." }
    }
}
