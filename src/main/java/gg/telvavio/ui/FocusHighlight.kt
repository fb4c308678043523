/*
 * Drives a brief press-shrink on one interactive element and its descendants. updateTarget picks
 * the target from an element list and switches the motion on or off. advance moves progress toward
 * 1 while the motion is on and back toward 0 while it is off. applyHighlight rescales the matching
 * layers of a ThemeRule by that progress. The three methods share targetId, activeIds, animating
 * and progress, and applyHighlight only reads the state the other two leave behind.
 */
package gg.telvavio.ui

/**
 * Owns the short-lived press scale motion of the targeted element and its children.
 */
class FocusHighlight {
    private var targetId: String? = null
    private var activeIds = emptySet<String>()
    private var animating = false
    private var progress = 0f

    /**
     * True while progress still has somewhere to go: below 1 while the motion is on, above 0 while
     * it is off.
     */
    val isAnimating: Boolean
        get() = if (animating) progress < 1f else progress > 0f

    val hasProgress: Boolean
        get() = progress > 0f

    fun reset() {
        targetId = null
        activeIds = emptySet()
        animating = false
        progress = 0f
    }

    fun updateTarget(all: List<Element>) {
        // An empty list only switches the motion off and keeps progress, so advance can ease it
        // back to 0.
        if (all.isEmpty()) {
            animating = false
            return
        }
        // Takes the last element that is either excluded or button-like. If that element is an
        // excluded control, is hidden, or has no bindingKey, nothing is highlighted, so an input
        // listed after a button blocks the button.
        val hovered = all
            .asReversed()
            .firstOrNull { candidate ->
                candidate.attribute.kind in excludedRoles ||
                    candidate.props.widget in excludedKinds ||
                    candidate.attribute.kind in buttonRoles ||
                    candidate.props.widget in buttonKinds
            }?.takeIf { candidate ->
                candidate.isVisible &&
                    candidate.attribute.kind !in excludedRoles &&
                    candidate.props.widget !in excludedKinds &&
                    candidate.bindingKey != null
            }
        if (hovered == null) { reset(); return }

        var target: Element = hovered
        // Walks back through the contiguous run of visible button-like elements that share the
        // hit's bindingKey and bounds, so the earliest of a stacked duplicate becomes the target.
        val earlier = all.takeWhile { it.attribute.id != hovered.attribute.id }
        for (candidate in earlier.asReversed()) {
            if (!candidate.isVisible || candidate.bindingKey != target.bindingKey || candidate.bounds != target.bounds) break
            if (candidate.attribute.kind !in buttonRoles && candidate.props.widget !in buttonKinds) break
            target = candidate
        }
        if (!target.isInteractive) { reset(); return }
        // Switching to a different target restarts the motion from 0 instead of carrying the old
        // progress over.
        if (targetId != target.attribute.id) progress = 0f
        targetId = target.attribute.id
        animating = true
        // Holds the target id plus every descendant id, which applyHighlight matches against layer
        // group keys.
        activeIds = buildSet { collectIds(target.attribute) }
    }

    fun advance(deltaMs: Long) {
        if (!isAnimating) return
        // Ramps up over 80 ms and back down over 160 ms, so a 40 ms frame adds 0.5 or removes
        // 0.25. Negative deltas count as 0.
        progress = if (animating) {
            (progress + deltaMs.coerceAtLeast(0L) / 80f).coerceAtMost(1f)
        } else {
            (progress - deltaMs.coerceAtLeast(0L) / 160f).coerceAtLeast(0f)
        }
        // Once the release has fully finished, the target is forgotten as well.
        if (!animating && progress == 0f) reset()
    }

    private fun MutableSet<String>.collectIds(node: Attribute) {
        add(node.id)
        for (child in node.children) collectIds(child)
    }

    fun applyHighlight(rule: ThemeRule): ThemeRule {
        if (progress == 0f) return rule
        // If the target id is no longer in the rule's tree, the state is cleared and the rule is
        // returned unchanged.
        val target = targetId?.let { rule.root.findChild(it) } ?: run {
            reset(); return rule
        }
        // Shrinks by 1.5% of the eased progress, so an eased value of 1 gives 0.985, applied about
        // the target's center.
        val scale = 1f - (0.015f * Easing.EaseOutQuad.transform(progress))
        val bounds = target.bounds
        val centerX = bounds.x + bounds.width / 2f
        val centerY = bounds.y + bounds.height / 2f
        val scaledLayers = rule.layers.map { layer ->
            val key = rule.namedStyles[layer.label]?.groupKey
            // Only layers whose named style groupKey belongs to the target or one of its
            // descendants are scaled.
            if (key != null && key in activeIds) {
                NodeScaler.scale(layer, centerX, centerY, scale)
            } else {
                layer
            }
        }
        return rule.copy(layers = scaledLayers)
    }

    private companion object {
        val buttonRoles = setOf(
            WidgetKind.Button,
            WidgetKind.IconButton,
            WidgetKind.Card,
            WidgetKind.InstallButton,
        )
        val buttonKinds = setOf(
            Widget.Button,
            Widget.IconButton,
            Widget.Card,
            Widget.ProfileCard,
            Widget.MarketplaceItem,
            Widget.SegmentedTab,
        )
        val excludedRoles = setOf(
            WidgetKind.Input,
            WidgetKind.SearchBox,
            WidgetKind.SelectBox,
            WidgetKind.Slider,
            WidgetKind.Scroll,
            WidgetKind.Checkbox,
            WidgetKind.Toggle,
        )
        val excludedKinds = setOf(
            Widget.Input,
            Widget.Search,
            Widget.Select,
            Widget.Slider,
            Widget.Scrollbar,
            Widget.Toggle,
        )
    }
}
