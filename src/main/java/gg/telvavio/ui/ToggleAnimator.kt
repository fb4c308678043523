/*
 * Animates toggle widgets between frames of a ThemeRule. reconcile compares each frame's toggles
 * with snapshots kept from the previous frame. When a toggle's checked state flips, it starts a
 * tracker whose interpolated track and thumb layers replace the real ones. advance adds frame time
 * to every tracker and drops those past 140 ms. Both methods share lastSpec, previousSnapshots and
 * trackers, so reconcile runs once per frame and advance runs between frames, with isActive
 * telling whether more frames are needed.
 */
package gg.telvavio.ui

class ToggleAnimator {
    private data class ToggleSnapshot(
        val checked: Boolean,
        val style: Rect,
        val track: Item.FillLayer,
        val thumb: Item.FillLayer,
    )

    private data class TrackedToggle(
        val snapshot: ToggleSnapshot,
        var elapsedMillis: Long = 0L,
    )

    private var lastSpec: LayoutNode? = null
    private var previousSnapshots = emptyMap<String, ToggleSnapshot>()

    private val trackers = linkedMapOf<String, TrackedToggle>()
    val isActive: Boolean get() = trackers.isNotEmpty()

    fun reset() {
        lastSpec = null
        previousSnapshots = emptyMap()
        trackers.clear()
    }

    fun advance(deltaMillis: Long) {
        // Negative deltas count as zero; removal runs after the update, so a tracker that reaches
        // 140 ms is dropped in the same call.
        trackers.values.forEach { it.elapsedMillis += deltaMillis.coerceAtLeast(0L) }
        trackers.entries.removeAll { it.value.isFinished }
    }

    // Replaces the track and thumb layers of toggles whose checked state changed with interpolated ones.
    fun reconcile(next: ThemeRule, force: Boolean): ThemeRule {
        if (force) {
            reset()
            return next
        }
        // The same root object with nothing animating means this frame needs no work.
        if (lastSpec === next.root && !isActive)
            return next
        // A different root name or style discards all state, so nothing animates across unrelated
        // roots.
        if (lastSpec?.name != next.root.name || lastSpec?.size != next.root.size)
            reset()

        val toggles = next.root.children.filter {
            it.isVisible && it.isInteractive && it.node.kind == WidgetKind.Toggle && it.text.isNullOrBlank()
        }
        if (toggles.isEmpty()) {
            reset()
            lastSpec = next.root
            return next
        }
        val ids = toggles.flatMap { listOf(it.node.name, it.node.name + ".toggle-thumb") }.toSet()
        val layers = next.layers.filterIsInstance<Item.FillLayer>().filter { it.label in ids }.associateBy { it.label }
        // A toggle missing either its track or its thumb layer is left out, so it never animates.
        val snapshots = toggles.mapNotNull { element ->
            val track = layers[element.node.name] ?: return@mapNotNull null
            val thumb = layers[element.node.name + ".toggle-thumb"] ?: return@mapNotNull null
            element.node.name to ToggleSnapshot(element.isChecked, element.bounds, track, thumb)
        }.toMap()

        snapshots.forEach { (id, snapshot) ->
            val previous = previousSnapshots[id]
            // New toggles, or toggles whose bounds changed, show their final state at once instead
            // of animating.
            if (previous == null || previous.style != snapshot.style) {
                trackers.remove(id)
                return@forEach
            }
            if (previous.checked == snapshot.checked) return@forEach
            // A running animation restarts from its current interpolated state.
            val tracker = trackers[id]
            // Interpolating from the running animation's start toward previous, which was last
            // frame's target, gives the state now on screen.
            val start = tracker?.snapshot?.interpolate(previous, tracker.easedProgress) ?: previous
            trackers[id] = TrackedToggle(start)
        }
        trackers.keys.retainAll(snapshots.keys)
        previousSnapshots = snapshots
        lastSpec = next.root
        if (!isActive)
            return next

        val replacements = mutableMapOf<String, Item.FillLayer>()
        trackers.forEach { (id, tracker) ->
            val current = tracker.snapshot.interpolate(snapshots.getValue(id), tracker.easedProgress)
            replacements[id] = current.track
            replacements[id + ".toggle-thumb"] = current.thumb
        }
        return next.copy(layers = next.layers.map { layer ->
            if (layer is Item.FillLayer) replacements[layer.label] ?: layer else layer
        })
    }

    /**
     * For example, 70 ms gives 0.5 before EaseOutCubic, and time past 140 ms caps at 1.
     */
    private val TrackedToggle.easedProgress: Float
        get() = Easing.EaseOutCubic
            .transform((elapsedMillis / 140f).coerceIn(0f, 1f))

    private val TrackedToggle.isFinished: Boolean
        get() = elapsedMillis >= 140L

    /**
     * Only track colour, thumb x and thumb colour move; every other field comes from to, so
     * progress 1 equals the target and progress 0 equals the receiver's moving values.
     */
    private fun ToggleSnapshot.interpolate(to: ToggleSnapshot, progress: Float): ToggleSnapshot {
        return to.copy(
            track = to.track.copy(color = ColorInterpolatorKt.lerp(track.color, to.track.color, progress)),
            thumb = to.thumb.copy(
                bounds = to.thumb.bounds.copy(
                    x = thumb.bounds.x + (to.thumb.bounds.x - thumb.bounds.x) * progress,
                ),
                color = ColorInterpolatorKt.lerp(thumb.color, to.thumb.color, progress),
            ),
        )
    }
}
