/*
 * Radial gradient whose constructor rejects invalid geometry, so every instance holds checked
 * values.
 */
package gg.telvavio.ui

data class RadialGradient(
    val innerBrush: DawnColor,
    val outerBrush: DawnColor,
    val centerX: Float,
    val centerY: Float,
    val radiusX: Float,
    val radiusY: Float,
    val stops: List<ColorStop>,
) {
    init {
        // Centers must be finite and within 0..1; for example, centerX = 1.2 throws
        // IllegalArgumentException.
        require(centerX.isFinite() && centerX in 0f..1f) { "Resolved radial gradient centerX must be finite and normalized." }
        require(centerY.isFinite() && centerY in 0f..1f) { "Resolved radial gradient centerY must be finite and normalized." }
        // Radii must be strictly positive, so 0f throws.
        require(radiusX.isFinite() && radiusX > 0f) { "Resolved radial gradient radiusX must be finite and positive." }
        require(radiusY.isFinite() && radiusY > 0f) { "Resolved radial gradient radiusY must be finite and positive." }
        // Only the stop positions, not their colors, are passed to the stop check.
        GradientStopsKt.requireValidStops(stops.map { it.position }, "Resolved radial gradient")
    }
}
