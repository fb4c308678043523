/*
 * Maps an element's vertical position in its viewport to a 0..1 progress, then eases that progress
 * into glide offsets, alpha and a scale. The caller feeds progress() output into frame() and
 * opacity(); these depend only on position, so scrolling back replays the values in reverse.
 * Construction checks the label path and rejects non-finite or non-positive range and scale
 * values.
 */
package gg.telvavio.ui

/**
 * A scroll-linked reveal: the entrance follows the element's travel through its viewport rather
 * than a clock. Progress over the range maps to 0..1 and is eased by [easing], so scrolling back
 * reverses it.
 */
data class ScrollReveal(
    /** Optional viewport path, validated on construction; null when none is given. */
    val label: String? = null,
    /** Start offsets the element glides in from, closed toward rest as the reveal progresses. */
    private val offsetX: Float = 0f,
    private val offsetY: Float = 0f,
    /** Fade the paint 0→1 across the range (alpha); false applies only the transform (a pure glide). */
    private val fade: Boolean = true,
    /** Scale reveal: begin at this uniform fraction and settle at 1; null leaves the element unscaled. */
    val scale: Float? = null,
    /** The range's start as a fraction of the viewport height. */
    private val startOffset: Float = 0.02f,
    /** The range's length as a fraction of the viewport height. */
    private val range: Float = 0.3f,
    /** The curve the reveal eases along. */
    private val easing: Easing = Easing.EaseOutCubic,
) {
    init {
        // A null label skips validation entirely.
        label?.let { PathValidator.requireValid(it, "scroll reveal viewport") }
        require(offsetX.isFinite() && offsetY.isFinite()) { "Scroll reveal offsets must be finite." }
        scale?.let { require(it.isFinite() && it > 0f) { "Scroll reveal scale must be positive." } }
        require(startOffset.isFinite() && range.isFinite() && range > 0f) { "Scroll reveal range must be positive." }
    }

    /** Element progress in 0..1 for an element whose top sits at [elementTop] of a viewport spanning
     * [viewportTop]..[viewportBottom] (vertical) — 0 while its top is no more than [startOffset] of the
     * height above the bottom, 1 once it has travelled a further [range] of the height. */
    fun progress(elementTop: Float, viewportTop: Float, viewportBottom: Float): Float {
        // The height floor of 1 keeps the division below finite and positive even for a collapsed
        // or inverted viewport.
        val height = (viewportBottom - viewportTop).coerceAtLeast(1f)
        // For a viewport 0..1000 with startOffset 0.02 and range 0.3, elementTop 980 gives 0, 830
        // gives (1000 − 20 − 830) / 300 = 0.5, and anything at or above 680 gives 1.
        return ((viewportBottom - startOffset * height - elementTop) / (range * height))
            .coerceIn(0f, 1f)
    }

    /** The transform at [fraction] through the range (0 → just started, 1 → settled): each offset
     * closed toward rest by the eased progress, alpha the eased progress when fading. */
    fun frame(fraction: Float): RevealFrame {
        val eased = easing.transform(fraction.coerceIn(0f, 1f))
        // Once the eased progress reaches 1, remaining is 0 and both offsets are back at rest.
        val remaining = 1f - eased
        return RevealFrame(offsetX * remaining, offsetY * remaining, if (fade) eased else 1f)
    }

    /** The paint scale at [fraction] through the range (the eased progress opens [scale] to 1) —
     * `1` when [scale] is null. */
    fun opacity(fraction: Float): Float {
        // The method returns the scale value, not an alpha, interpolated from scale to 1 by the
        // eased progress; for example, scale 0.8 at eased 0.5 gives 0.9.
        val from = scale ?: return 1f
        return from + (1f - from) * easing.transform(fraction.coerceIn(0f, 1f))
    }
}
