/*
 * Adds a timed light sweep over shimmering badge fills in one of two ways: applyShimmer splices it
 * into a new ThemeRule, and buildShimmerSegments returns fill-to-layers pairs. Both paths check
 * the same gates in the same order. Reduced motion or a non-positive clock stops them first. Then
 * fadeProgress gives a 0..1 position only inside each cycle's sweep window. shimmerLayers builds
 * the same three items for both paths. pulsePhase separately reports how long until the next
 * window opens.
 */
package gg.telvavio.ui

/**
 * Light-sweep shimmer for shimmering badge fills. Each badge that is visible, enabled, a
 * [WidgetKind.Badge] and styled to shimmer gets a clip around its fill, a horizontal 5-stop
 * sweep and the clip's end. Nothing is produced when reduced motion is on, the clock hasn't
 * started, or [fadeProgress] is outside the sweep window.
 */
internal object ShimmerLayers {
    /**
     * Pairs each shimmering badge fill with its shimmer layers, without changing [rule].
     * Empty when there is nothing to sweep.
     */
    fun buildShimmerSegments(
        rule: ThemeRule,
        time: Long,
        reduced: Boolean,
    ): List<Pair<Item, List<Item>>> {
        if (reduced || time <= 0L) return emptyList()
        // Outside the window there is nothing to draw. For example, time 1900 gives phase 1900 and
        // progress 0.5, while time 2300 or 700 gives null.
        val progress = fadeProgress(time) ?: return emptyList()
        var out: ArrayList<Pair<Item, List<Item>>>? = null
        for (badge in rule.root.children) {
            if (!(badge.isVisible && badge.isEnabled && badge.node.kind == WidgetKind.Badge && badge.style.shimmer)) continue
            // Only the first FillLayer whose id equals the badge's widget id is paired, and a
            // badge without one is skipped. Pairs follow badge order, not layer order.
            val fill = rule.layers.firstOrNull { it is Item.FillLayer && it.label == badge.id } as? Item.FillLayer ?: continue
            val shimmer = shimmerLayers(badge, fill, progress)
            (out ?: ArrayList<Pair<Item, List<Item>>>(2).also { out = it }).add(fill to shimmer)
        }
        return out ?: emptyList()
    }

    /** Sweep timing: each 3000 ms cycle sweeps from 1500 ms for 800 ms. */
    private const val TOTAL_MS = 3_000L
    private const val FADE_START_MS = 1_500L
    private const val FADE_MS = 800L

    /** Milliseconds until the next sweep window opens within the cycle; 0 while it is open. */
    fun pulsePhase(time: Long): Long {
        // mod keeps the phase in 0..2999 even for negative times. Time 200 waits 1300, time 1600
        // is inside the window so it gives 0, and time 2500 waits 3000 - 2500 + 1500 = 2000.
        val phase = time.mod(TOTAL_MS)
        return if (phase < FADE_START_MS) FADE_START_MS - phase
        else if (phase < FADE_START_MS + FADE_MS) 0L
        else TOTAL_MS - phase + FADE_START_MS
    }

    /** Linear 0..1 fade coordinate inside the sweep window, or null outside it. */
    private fun fadeProgress(time: Long): Float? {
        val phase = time.mod(TOTAL_MS)
        // The end is exclusive, so phase 2300 is already outside and progress never reaches 1.
        if (phase !in FADE_START_MS until (FADE_START_MS + FADE_MS)) return null
        return (phase - FADE_START_MS).toFloat() / FADE_MS
    }

    /**
     * Inserts the shimmer layers right after each shimmering badge fill. Returns [rule]
     * unchanged when reduced motion is on, the clock hasn't started, [time] is outside the
     * sweep window, or nothing shimmers.
     */
    fun applyShimmer(
        rule: ThemeRule,
        time: Long,
        reduced: Boolean,
    ): ThemeRule {
        if (reduced || time <= 0L) return rule
        val fadeProgress = fadeProgress(time) ?: return rule
        // associateBy keys by widget id, so when ids repeat only the last badge in element order
        // is kept.
        val shimmerFills =
            rule.root.children
                .asSequence()
                .filter { it.isVisible && it.isEnabled && it.node.kind == WidgetKind.Badge && it.style.shimmer }
                .associateBy { it.id }
        if (shimmerFills.isEmpty()) return rule
        var changed = false
        val changedRefs = HashMap<String, ItemRef>()
        val layers =
            buildList(rule.layers.size + shimmerFills.size * 3) {
                rule.layers.forEach { layer ->
                    add(layer)
                    if (layer is Item.FillLayer) {
                        // This loop walks layers rather than badges, so every FillLayer sharing a
                        // shimmering id gets its own sweep placed directly after it.
                        val shimmerBadge = shimmerFills[layer.label] ?: return@forEach
                        changed = true
                        val shimmerLayers = shimmerLayers(shimmerBadge, layer, fadeProgress)
                        addAll(shimmerLayers)
                        // Each new item gets a copy of the fill's named style, re-keyed to its own
                        // label. If the fill has no named style, namedStyles gains nothing.
                        rule.namedStyles[layer.label]?.let { style ->
                            shimmerLayers.forEach { changedRefs[it.label] = style.copy(ref = it.label) }
                        }
                    }
                }
            }
        // If no fill in layers matches a shimmering badge, the same rule instance is returned.
        if (!changed) return rule
        // The shimmer layers take over the named style of the fill they cover.
        return rule.copy(layers = layers, namedStyles = ThemeOverrides(rule.namedStyles, changedRefs))
    }

    /** A clip around [fill], a horizontal 5-stop light sweep centered by [progress], and the clip's end. */
    private fun shimmerLayers(
        badge: Element,
        fill: Item.FillLayer,
        progress: Float,
    ): List<Item> {
        val id = badge.id
        val peak = DawnColor(0x59FFFFFFL)
        val clear = DawnColor(0x00FFFFFFL)
        // Progress 0..1 moves the peak from -0.22 to 1.22, so with its ±0.22 clear shoulders the
        // band enters and leaves fully outside the fill. Progress 0.5 gives stops at 0, 0.28, 0.5,
        // 0.72 and 1.
        val center = -0.22f + 1.44f * progress
        return listOf(
            Item.ClipStart(
                label = "$id.shimmer-clip",
                bounds = fill.bounds,
                radius = fill.radius,
                parentClip = fill.clip,
            ),
            Item.ShimmerLayer(
                label = "$id.shimmer",
                bounds = fill.bounds,
                start = clear,
                end = clear,
                orientation = Orientation.Horizontal,
                alpha = fill.alpha,
                radius = fill.radius,
                stops =
                    listOf(
                        ColorStop(clear, 0f),
                        ColorStop(clear, (center - 0.22f).coerceIn(0f, 1f)),
                        ColorStop(peak, center.coerceIn(0f, 1f)),
                        ColorStop(clear, (center + 0.22f).coerceIn(0f, 1f)),
                        ColorStop(clear, 1f),
                    ),
            ),
            Item.ClipEnd(label = "$id.shimmer-clip", clip = fill.radius),
        )
    }
}
