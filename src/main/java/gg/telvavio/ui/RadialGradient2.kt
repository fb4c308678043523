/*
 * Describes a radial gradient whose construction throws IllegalArgumentException unless the center
 * lies in 0 to 1, both radii are finite and positive, and the stops' elevations pass
 * validateStops.
 */
package gg.telvavio.ui

data class RadialGradient2(
    val innerColors: Bindable<DawnColor>,
    val outerColors: Bindable<DawnColor>,
    val centerX: Float,
    val centerY: Float,
    val radiusX: Float,
    val radiusY: Float,
    val stops: List<LayeredSurface>,
) {
    /**
     * NaN and infinite values fail these checks as well as out-of-range ones.
     */
    init {
        require(centerX.isFinite() && centerX in 0f..1f) {
            "Radial gradient centerX must be finite and normalized."
        }
        require(centerY.isFinite() && centerY in 0f..1f) {
            "Radial gradient centerY must be finite and normalized."
        }
        require(radiusX.isFinite() && radiusX > 0f) {
            "Radial gradient radiusX must be finite and positive."
        }
        require(radiusY.isFinite() && radiusY > 0f) {
            "Radial gradient radiusY must be finite and positive."
        }
        GradientStopsKt.requireValidStops(stops.map(LayeredSurface::position), "Radial gradient")
    }
}
