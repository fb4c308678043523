/*
 * Reads a glide flag from command properties and eases scroll positions along a cubic ease-out
 * curve.
 */
package gg.telvavio.ui

/** Helpers for scroll motion. */
object ScrollMotion {
    /**
     * A missing or non-boolean property means glide is off.
     */
    fun isGlideEnabled(tag: Command): Boolean =
        (tag.payload["runtime.scroll.glide"] as? FacetValue.BooleanValue)?.value ?: false

    fun interpolate(shellEdge: Float, pattern: Float, paint: Long, state: Long = 320L): Float {
        // paint is measured on a scale a million times finer than state; 160 of 320 gives 0.5,
        // eased to 0.875.
        val progress = (paint / (state * 1_000_000f)).coerceIn(0f, 1f)
        if (progress >= 1f) return pattern
        val inv = 1f - progress
        val eased = 1f - inv * inv * inv
        return shellEdge + (pattern - shellEdge) * eased
    }
}
