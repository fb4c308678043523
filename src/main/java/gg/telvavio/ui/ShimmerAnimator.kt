/*
 * Reads rule.root.bindings.placeholderModes to decide, per element id, which of two layers moves.
 * A Skeleton target has its "<id>.shimmer" layer's middle stops moved to sweepOffset, and a
 * Progress target has its "<id>.fill" layer pushed along x. Both motions come from phaseRatio over
 * a 1400 ms period and are measured from time 0, so at multiples of 1400 ms the rule is returned
 * as is. A layer passes through untouched if its id lacks the suffix or its target kind differs.
 */
package gg.telvavio.ui

/**
 * Advances looping shimmer effects by wall-clock time over a 1400 ms period: skeleton
 * `.shimmer` layers get their gradient stops shifted, and progress `.fill` layers slide
 * along x. Returns the same rule when nothing changes.
 */
object ShimmerAnimator {
    /**
     * Which shimmer [advanceShimmer] drives for an element id:
     *  - [Skeleton]: the `.shimmer` layer's gradient stops sweep across its fill.
     *  - [Progress]: the `.fill` layer slides across its track.
     */
    enum class ShimmerTarget { Skeleton, Progress }

    fun advanceShimmer(
        rule: ThemeRule,
        time: Long,
    ): ThemeRule {
        // Nothing animated: keep the rule as it is.
        val targets = rule.root.bindings.placeholderModes
        if (targets.isEmpty()) return rule
        val offset = sweepOffset(time)
        // How far the progress bar has moved since time 0, as a fraction of its travel.
        val progressFraction = sweepFraction(time) - sweepFraction(0L)
        // At time 700 the ratio is 0.5, giving offset 0.5 and progressFraction (0.75 % 1) - 0.25 =
        // 0.5. At time 1200 the fraction wraps and gives about 0.107 - 0.25 = -0.143, so the fill
        // sits left of its start.
        if (offset == sweepOffset(0L) && progressFraction == 0f) return rule
        var changed = false
        val layers =
            rule.layers.map { layer ->
                when (layer) {
                    is Item.ShimmerLayer ->
                        if (layer.label.endsWith(".shimmer") &&
                            targets[layer.label.removeSuffix(".shimmer")] == ShimmerTarget.Skeleton
                        ) {
                            changed = true
                            layer.copy(stops = shiftStops(layer.stops, offset))
                        } else {
                            layer
                        }
                    // The progress bar's fill moves along x by the travel fraction.
                    is Item.FillLayer ->
                        if (layer.label.endsWith(".fill") &&
                            targets[layer.label.removeSuffix(".fill")] == ShimmerTarget.Progress
                        ) {
                            changed = true
                            val c = layer.bounds
                            // Travel is width / 0.30 + width. For example, width 30 gives 130, so
                            // fraction 0.5 shifts x by 65.
                            val dx = progressFraction * (c.width / 0.30f + c.width)
                            layer.copy(bounds = c.copy(x = c.x + dx))
                        } else {
                            layer
                        }
                    else -> layer
                }
            }
        return if (changed) rule.copy(layers = layers) else rule
    }

    private fun shiftStops(
        stops: List<ColorStop>,
        offset: Float,
    ): List<ColorStop> {
        if (stops.size != 5) return stops // not the canonical 5-stop sweep: leave it alone
        // Offset 0.5 puts the inner stops at 0.25, 0.5 and 0.75. The first and last stops keep
        // their positions, and all colors are kept.
        val half = 0.25f
        return listOf(
            stops[0],
            stops[1].copy(position = (offset - half).coerceIn(0f, 1f)),
            stops[2].copy(position = offset.coerceIn(0f, 1f)),
            stops[3].copy(position = (offset + half).coerceIn(0f, 1f)),
            stops[4],
        )
    }

    /** Center of the skeleton sweep, `-0.25 + 1.5 * t` over the period. */
    fun sweepOffset(time: Long): Float = -0.25f + 1.5f * phaseRatio(time, 1400L)

    /** The period's phase shifted by a quarter, wrapped to 0..1. */
    fun sweepFraction(time: Long): Float = (phaseRatio(time, 1400L) + 0.25f) % 1f

    /** Position of [time] within [period], from 0 until 1. */
    private fun phaseRatio(
        time: Long,
        period: Long,
    ): Float {
        val phase = time % period
        // Negative times wrap forward. For example, -350 % 1400 is -350, which shifts to 1050 for
        // a ratio of 0.75.
        return (if (phase < 0L) phase + period else phase).toFloat() / period.toFloat()
    }
}
