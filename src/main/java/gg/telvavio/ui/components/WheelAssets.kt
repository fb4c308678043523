/*
 * Computes slice angles and asset keys for a wheel. With 4 segments each slice spans 90 degrees,
 * so sliceStartAngle puts index 0 at -90 + (-0.5 × 90) + 1 = -134 and index 1 at -44.
 */
package gg.telvavio.ui.components

/**
 * Helpers for wheel asset keys and slice geometry.
 */
object WheelAssets {
    /** Degrees per slice for a wheel with [count] segments. */
    fun sliceAngle(count: Int): Float = 360f / count

    /** Start angle (degrees) for the slice at [index] within a [count]-slice wheel. */
    fun sliceStartAngle(index: Int, count: Int): Float =
        -90f + (index - 0.5f) * sliceAngle(count) + 1f

    /** Key of the live wheel for [id]. */
    fun liveAssetPath(id: String): String = "$id#wheel-live"

    /** Key of the still wheel for [id]. */
    fun stillAssetPath(id: String): String = "$id#wheel-still"

    /** Asset key of a preview-ring variant, keyed by the occupancy bitmask. */
    fun previewRingPath(flags: List<Boolean>): String {
        // Each flag becomes one character, so [true, false, true] gives "101" and each occupancy
        // pattern gets its own key.
        val mask = flags.joinToString("") { if (it) "1" else "0" }
        return "asset.launcher.emote-wheel.preview-ring.$mask"
    }
}
