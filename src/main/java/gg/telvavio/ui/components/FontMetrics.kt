/*
 * Looks up a per-font factor and scales it by the font size to get a baseline shift.
 */
package gg.telvavio.ui.components

object FontMetrics {
    /**
     * Keys must match exactly, and a positive factor yields an upward, negative shift.
     */
    private val baselineOffsets = mapOf(
        "minecraft-five" to 0.105f,
        "silkscreen" to 0.077f,
        "monocraft" to 0.050f,
        "noto-sans" to 0.031f,
        "fredoka" to 0.025f,
        "lexend" to 0.025f,
        "orbitron" to 0.024f,
        "nunito" to -0.027f,
        "baloo-2" to -0.030f,
        "opendyslexic" to -0.035f,
        "cinzel" to -0.048f,
        "unifraktur-maguntia" to -0.091f,
    )

    /**
     * Example: "silkscreen" at size 20 gives -0.077 × 20 = -1.54, and any unlisted name gives 0.
     */
    fun computeBaselineShift(fontName: String, size: Float): Float {
        val factor = baselineOffsets[fontName]
        return if (factor != null) {
            -factor * size
        } else {
            0f
        }
    }
}
