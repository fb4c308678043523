/*
 * Describes a motion bound to a selector. Construction validates the id and requires at least one
 * area. appliesTo hands matching to the selector, and totalDuration combines each area's timing,
 * using defaultTiming when an area has no trigger of its own.
 */
package gg.telvavio.ui

/** A shared motion definition for a selected element. */
public data class MotionSpec(
    public val id: String,
    private val target: Selector,
    /** The per-area motions to apply, in order. */
    public val areas: List<LayerSpec>,
    /** The timing applied to areas that don't set their own `trigger`. */
    public val defaultTiming: MotionTiming = MotionTiming(),
) {
    init {
        // These checks run at construction, so an id rejected by PathValidator or an empty area
        // list fails before the spec can be used.
        PathValidator.requireValid(id, "motion spec id")
        require(areas.isNotEmpty()) { "Dawn motion spec `$id` requires at least one animated area." }
    }

    public fun appliesTo(element: ProgressRecord): Boolean = target.matches(element)

    /** The total duration: the latest area's delay + duration + its stagger's max delay. */
    public fun totalDuration(): Long =
        areas.maxOfOrNull { area ->
            val timing = area.trigger ?: defaultTiming
            // An area with delay 40, duration 260 and a motion maxDelay of 120 gives 420; a null
            // motion adds 0, and the spec returns the largest such sum across its areas.
            timing.delay + timing.duration + (area.motion?.maxDelay ?: 0L)
        } ?: defaultTiming.duration
}
