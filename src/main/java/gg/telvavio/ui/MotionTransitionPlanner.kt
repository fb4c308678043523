/*
 * Computes one frame of a theme change for a shared region: items of the previous layouts animate
 * out while items of the current layout animate in. plan pairs each progress record with the specs
 * that apply to it and wraps each pair in a TransitionContext. It then walks the source layouts
 * for outgoing items and the main layout for incoming items. Each item gets a 3D tween keyed by
 * its item key, or, for labels, a color interpolation keyed by id, or only a translated, faded and
 * relayered copy. Contexts can share their rule index maps through the optional cache.
 */
package gg.telvavio.ui

import kotlin.math.PI
import kotlin.math.sin

/**
 * Computes the frame state of the shared act region while themes change.
 *
 * Two cases are covered:
 *
 *  1. Items of an outgoing layout with a matching `out` phase → replay the exit motion
 *  2. Items of the incoming layout with a matching `in` phase → play the entry motion
 */
internal object MotionTransitionPlanner {

    /**
     * Builds the combined [PanelState2] for the shared act region during a transition
     * between two themes.
     *
     * Returns a layer list with outgoing items first, then incoming items, unless a shared
     * anchor places the outgoing items in that anchor's slot. When no elements, specs or
     * matching rules apply, the layout's own layers are returned unchanged.
     */
    fun plan(
        layout: ThemeRule,
        fromLayouts: Map<String, ThemeRule>,
        elements: Collection<ProgressRecord>,
        specs: List<MotionSpec>,
        cache: MotionCache?,
    ): PanelState2 {
        // Without records or specs there is nothing to animate, so the current layers are returned
        // with no effects.
        if (elements.isEmpty() || specs.isEmpty()) return PanelState2(layout.layers)

        // Records that no spec applies to are dropped, and a record with no source layout under
        // its key gets a null fromLayout.
        val contexts: List<TransitionContext> = elements.mapNotNull { element ->
            val rules = specs.filter { it.appliesTo(element) }
            if (rules.isEmpty()) return@mapNotNull null
            TransitionContext(element, rules, layout, fromLayouts[element.key], cache)
        }
        if (contexts.isEmpty()) return PanelState2(layout.layers)

        // Render effects collected per item key while the layers are built.
        val effects = HashMap<String, Transform3D>()
        // Both maps are keyed by item key or label id, so a later item with the same key
        // overwrites an earlier entry.
        val colorEffects = HashMap<String, ColorStyle>()

        // Outgoing: rest item → find animated `out` phase in the source layout
        val outgoing = mutableListOf<Item>()
        // Every context replays all layers of its own source layout; contexts without a source
        // layout add nothing here.
        for (ctx in contexts) {
            val fromLayout = ctx.fromLayout ?: continue
            for (restItem in fromLayout.layers) {
                val restRef = resolveState(fromLayout, restItem)
                val match = ctx.findMatch(restRef, restItem.label, outgoing = true)
                    ?: continue // no animated out phase → skip
                // The replayed item is prefixed with the record's key so outgoing copies stay
                // apart from the incoming items they may share keys with.
                val replayed = applyRestTransition(restItem, ctx.element, match).withPrefix(
                    "motion.${ctx.element.key}.out.",
                )
                val outWorld = match.step.end
                // A zero distance means no depth motion, so such items fall through to the label
                // and plain paths.
                if (outWorld != null && outWorld.distance != 0f) {
                    // Outgoing scale grows with progress: distance 2 at progress 0.5 gives scale
                    // 1.
                    val d = createTween(
                        fromLayout = fromLayout,
                        item = restRef,
                        rule = match,
                        p = outWorld,
                        scale = outWorld.distance * progressOf(ctx.element, match),
                    )
                    // A tweened item skips color interpolation; it is added once and the loop
                    // moves on.
                    if (d != null) { effects[replayed.label] = d; outgoing.add(replayed); continue }
                }
                // Only labels get color interpolation, and restFrame returns null when the matched
                // area has no end phase.
                if (replayed is Item.Label && restItem is Item.Label) {
                    val frame = restFrame(ctx.element, match)
                    if (frame != null) {
                        buildInterpolation(
                            restItem, replayed, frame,
                            namespace = "motion.${ctx.element.key}.out.",
                        )?.let { colorEffects[replayed.label] = it }
                    }
                }
                outgoing.add(replayed)
            }
        }

        // Incoming: act item → find animated `in` phase in main layout
        val incoming = mutableListOf<Item>()
        // Every layout layer adds exactly one item to incoming, so incoming indices line up with
        // layout.layers, which the anchor slot below relies on.
        for (restItem in layout.layers) {
            val restRef = resolveState(layout, restItem)
            var matchResult: Pair<TransitionContext, RuleMatch>? = null
            for (ctx in contexts) {
                val match = ctx.findMatch(restRef, restItem.label, outgoing = false)
                // The first context whose rules match wins; later contexts are never asked about
                // this item.
                if (match != null) { matchResult = Pair(ctx, match); break }
            }
            if (matchResult == null) {
                incoming.add(restItem) // no match → pass through unchanged
                continue
            }
            val (ctx, match) = matchResult
            val inWorld = match.step.start
            if (inWorld != null && inWorld.distance != 0f) {
                // Incoming scale shrinks as progress rises: distance 2 at progress 0.75 gives 0.5,
                // and 0 at full progress.
                val d = createTween(
                    fromLayout = layout,
                    item = restRef,
                    rule = match,
                    p = inWorld,
                    scale = inWorld.distance * (1f - progressOf(ctx.element, match)),
                )
                // The tween is keyed by the unprefixed item key, unlike outgoing tweens, which use
                // the prefixed key.
                if (d != null) { effects[restItem.label] = d; incoming.add(applyTransition(restItem, restRef, ctx.element, ctx, match)); continue }
            }
            if (restItem is Item.Label) {
                val transformed = applyTransition(restItem, restRef, ctx.element, ctx, match)
                if (transformed is Item.Label) {
                    // buildFrame returns null for threshold phases, so pulsing labels get no color
                    // interpolation.
                    val frame = buildFrame(restItem, restRef, ctx.element, ctx, match)
                    if (frame != null) {
                        buildInterpolation(restItem, transformed, frame, namespace = null)?.let {
                            colorEffects[transformed.label] = it
                        }
                    }
                }
                incoming.add(transformed)
            } else {
                incoming.add(applyTransition(restItem, restRef, ctx.element, ctx, match))
            }
        }

        // Anchor-based placement: if a rule references the same anchor both with an end
        // phase and with a start phase, outgoing items are placed in the slot of the first
        // layout item that anchor matches. Falls back to outgoing-then-incoming otherwise.
        val anchorTargets = contexts.flatMap { ctx ->
            ctx.rules.flatMap { rule ->
                val endA = rule.areas.filter { it.end != null }.map { it.anchor }
                // An anchor counts only if one area of the same rule has an end phase and one has
                // a start phase with that anchor.
                val startA = rule.areas.filter { it.start != null }.map { it.anchor }
                endA.filter { it in startA }
            }
        }.toSet()
        val layers = if (anchorTargets.isNotEmpty() && outgoing.isNotEmpty()) {
            // The slot is looked up in layout.layers, which is valid for incoming because both
            // lists have the same length and order.
            val slot = layout.layers.indexOfFirst { item ->
                val ref = resolveState(layout, item)
                anchorTargets.any { it.matches(ref, item.label) }
            }
            // With slot 2, the result is incoming[0..1], then every outgoing item, then
            // incoming[2..].
            if (slot >= 0) incoming.subList(0, slot) + outgoing + incoming.subList(slot, incoming.size)
            else outgoing + incoming
        } else {
            outgoing + incoming
        }
        return PanelState2(layers, effects, colorEffects)
    }

    // ── Transition context ────────────────────────────────────────────────────

    private data class RuleMatch(val rule: MotionSpec, val step: LayerSpec, val ruleIndex: Int?)

    /**
     * Holds one record with its applicable specs, its index maps for staggered delays and the
     * source layout lookups that offsetFor uses.
     */
    private class TransitionContext(
        val element: ProgressRecord,
        val rules: List<MotionSpec>,
        val layout: ThemeRule,
        val fromLayout: ThemeRule?,
        cache: MotionCache?,
    ) {
        private val inRuleIndex: Map<StateKey, Map<String, Int>> = buildIndexMap(cache, outgoing = false, layout)
        private val outRuleIndex: Map<StateKey, Map<String, Int>> =
            fromLayout?.let { buildIndexMap(cache, outgoing = true, it) } ?: emptyMap()
        /**
         * associateBy keeps the last source item for a repeated key, while indexByKey keeps the
         * first item for a repeated name and kind.
         */
        private val endValues: Map<String, Item> = fromLayout?.layers?.associateBy { it.label } ?: emptyMap()
        private val keyedValues: Map<PropertyKey, Item> = fromLayout?.let { indexByKey(it) } ?: emptyMap()

        /**
         * Scans rules and their areas in declared order and returns the first area whose anchor
         * matches and that has the requested phase.
         */
        fun findMatch(item: ItemRef, key: String, outgoing: Boolean): RuleMatch? {
            for (rule in rules) {
                for ((li, layer) in rule.areas.withIndex()) {
                    if (!layer.anchor.matches(item, key)) continue
                    val hasPhase = if (outgoing) layer.end != null else layer.start != null
                    if (!hasPhase) continue
                    val stateKey = StateKey(rule.id, li)
                    val indexMap = if (outgoing) outRuleIndex else inRuleIndex
                    // The rule index is null when the area has no motion, since indexRules only
                    // records areas with motion, and then delayOf adds nothing.
                    return RuleMatch(rule, layer, indexMap[stateKey]?.get(selectorName(item, layer.anchor)))
                }
            }
            return null
        }

        /**
         * For fade-out phases the offset is the distance from this item's bounds to the matching
         * source item's bounds; otherwise the phase's own offsets are used.
         */
        fun offsetFor(l: Item, d: ItemRef, p: FadeParams): Pair<Float, Float> {
            if (!p.fadeOut) return Pair(p.startOffset, p.endOffset)
            val e = l.bounds ?: return Pair(p.startOffset, p.endOffset)
            val propertyKey = PropertyKey(keyNameOf(d), l.typeName)
            // The exact item key is tried first, then the name and kind pair, so a renamed item of
            // the same kind can still be matched.
            val matchingElement = endValues[l.label] ?: keyedValues[propertyKey]
                ?: return Pair(p.startOffset, p.endOffset)
            val f = matchingElement.bounds ?: return Pair(p.startOffset, p.endOffset)
            // Bounds at (10, 20) and a matching source at (40, 5) give an offset of (30, -15).
            return Pair(f.x - e.x, f.y - e.y)
        }

        private fun buildIndexMap(cache: MotionCache?, outgoing: Boolean, layout: ThemeRule): Map<StateKey, Map<String, Int>> {
            if (cache == null) return indexRules(layout)
            // indexRules is the compute function handed to the cache for this record key,
            // direction and layout.
            return cache.getOrCompute(element.key, outgoing, layout) { indexRules(layout) }
        }

        private fun indexRules(layout: ThemeRule): Map<StateKey, Map<String, Int>> {
            val result = LinkedHashMap<StateKey, Map<String, Int>>()

            // Skip if no waves/phases
            val hasWaves = rules.any { it.areas.any { l -> l.motion != null } }
            if (!hasWaves) return emptyMap()

            for (rule in rules) {
                for ((li, layer) in rule.areas.withIndex()) {
                    if (layer.motion == null) continue
                    val selectors = LinkedHashMap<String, Int>()
                    for (node in layout.layers) {
                        val ref = resolveState(layout, node)
                        if (layer.anchor.matches(ref, node.label)) {
                            val s = selectorName(ref, layer.anchor)
                            // Selectors are numbered in first-seen order: items resolving to
                            // "card.a", "card.a" and "card.b" get 0, 0 and 1. This number becomes
                            // the stagger index.
                            if (s !in selectors) selectors[s] = selectors.size
                        }
                    }
                    // Areas with motion that match no item get no entry, so their matches carry a
                    // null index.
                    if (selectors.isNotEmpty()) result[StateKey(rule.id, li)] = selectors
                }
            }
            return result
        }

        private fun indexByKey(layout: ThemeRule): Map<PropertyKey, Item> {
            val result = LinkedHashMap<PropertyKey, Item>()
            for (item in layout.layers) {
                val ref = resolveState(layout, item)
                val key = PropertyKey(keyNameOf(ref), item.typeName)
                if (key !in result) result[key] = item
            }
            return result
        }

        /**
         * Groups items under one selector so that all items sharing it get the same stagger index.
         */
        private fun selectorName(item: ItemRef, target: MotionTarget): String {
            return when (target) {
                is MotionTarget.PrefixTarget -> {
                    val activeId = item.label ?: item.groupKey
                    if (activeId == target.prefix) return activeId
                    val remainder = activeId.removePrefix("${target.prefix}.")
                    // With prefix "card", label "card.title.text" leaves "title.text", whose first
                    // segment gives "card.title".
                    val segment = remainder.substringBefore(".")
                    "${target.prefix}.$segment"
                }
                is MotionTarget.NodePrefixTarget -> {
                    if (item.groupKey == target.prefix) return item.groupKey
                    val remainder = item.groupKey.removePrefix("${target.prefix}-")
                    // With prefix "row", group key "row-3-icon" gives "row-3".
                    val segment = remainder.substringBefore("-")
                    "${target.prefix}-$segment"
                }
                is MotionTarget.ArrayTarget -> item.ref
                else -> item.label ?: item.groupKey
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    // Offset, alpha and layer a label is drawn with at the current progress.
    private class Frame(val x: Float, val y: Float, val alpha: Float, val layer: Int)

    private fun keyNameOf(d: ItemRef): String = d.label ?: d.groupKey

    /**
     * Items without a named style get a fallback ref that uses the item key for both its first two
     * fields and null for the rest.
     */
    private fun resolveState(layout: ThemeRule, l: Item): ItemRef =
        layout.namedStyles[l.label] ?: ItemRef(l.label, l.label, null, null)

    private fun progressOf(element: ProgressRecord, rule: RuleMatch): Float {
        val trigger = rule.step.trigger ?: rule.rule.defaultTiming
        // The wave delay adds to the trigger delay, so staggered items start later.
        val effectiveDelay = trigger.delay + delayOf(rule)
        val elapsed = element.done - effectiveDelay
        // A time before the delay gives a negative elapsed value, which is clamped to 0; a
        // duration of zero or less jumps straight to 1. For example, delay 200, done 400 and
        // duration 400 give 0.5 before easing.
        val base = if (trigger.duration <= 0L) 1f else (elapsed.toFloat() / trigger.duration).coerceIn(0f, 1f)
        return trigger.easing.transform(base)
    }

    private fun delayOf(rule: RuleMatch): Long {
        val wave = rule.step.motion ?: return 0L
        // Index 3 with step 40 gives 120, which a maxDelay of 100 caps to 100; a null index gives
        // 0.
        return ((rule.ruleIndex?.toLong() ?: 0L) * wave.step).coerceAtMost(wave.maxDelay)
    }

    private fun applyRestTransition(l: Item, element: ProgressRecord, rule: RuleMatch): Item {
        // Outgoing items move from rest toward the end offsets and, when fadeIn is set, fade from
        // 1 to 0 as progress rises.
        val p = rule.step.end ?: return l
        val progress = progressOf(element, rule)
        return l.translate(p.startOffset * progress, p.endOffset * progress)
            .withAlpha(if (p.fadeIn) 1f - progress else 1f)
            .withLayer(rule.step.index)
    }

    private fun applyTransition(l: Item, d: ItemRef, element: ProgressRecord, ctx: TransitionContext, rule: RuleMatch): Item {
        val p = rule.step.start ?: return l
        val progress = progressOf(element, rule)
        // Threshold phases only pulse intensity: threshold times sin(progress·π), which is 0 at
        // both ends and peaks at progress 0.5. No translation or fade is applied.
        p.threshold?.let { return l.withIntensity(it * sin(progress.coerceIn(0f, 1f) * PI.toFloat())) }
        val (dx, dy) = ctx.offsetFor(l, d, p)
        // Incoming items start at the full offset and settle at rest: a dx of 30 at progress 0.25
        // moves the item by 22.5.
        return l.translate(dx * (1f - progress), dy * (1f - progress))
            .withAlpha(if (p.fadeIn) progress else 1f)
            .withLayer(rule.step.index)
    }

    private fun restFrame(element: ProgressRecord, rule: RuleMatch): Frame? {
        val p = rule.step.end ?: return null
        val progress = progressOf(element, rule)
        // Mirrors applyRestTransition so the color interpolation uses the same offset, alpha and
        // layer as the replayed item.
        return Frame(p.startOffset * progress, p.endOffset * progress, if (p.fadeIn) 1f - progress else 1f, rule.step.index)
    }

    private fun buildFrame(l: Item, d: ItemRef, element: ProgressRecord, ctx: TransitionContext, rule: RuleMatch): Frame? {
        val p = rule.step.start ?: return null
        if (p.threshold != null) return null
        val progress = progressOf(element, rule)
        val (dx, dy) = ctx.offsetFor(l, d, p)
        return Frame(dx * (1f - progress), dy * (1f - progress), if (p.fadeIn) progress else 1f, rule.step.index)
    }

    private fun buildInterpolation(from: Item.Label, to: Item.Label, frame: Frame, namespace: String?): ColorStyle? {
        // Dynamic labels and labels with a shader get no color interpolation.
        if (from.isDynamic || from.shader != null) return null
        val alpha = frame.alpha.coerceIn(0f, 1f)
        // Nothing moves or fades → no interpolation needed
        if (frame.x == 0f && frame.y == 0f && alpha == 1f) return null
        val layered = from.withLayer(frame.layer)
        val source = if (namespace != null) layered.withPrefix(namespace) else layered
        // Pairs the target label with the relayered and optionally prefixed source label, together
        // with the frame's offset and alpha.
        return ColorStyle(to, source as Item.Label, frame.x, frame.y, alpha)
    }

    private fun createTween(fromLayout: ThemeRule, item: ItemRef, rule: RuleMatch, p: FadeParams, scale: Float): Transform3D? {
        // Without found bounds no tween is made, and the caller falls back to the label and plain
        // paths.
        val b = findBounds(fromLayout, item, rule.step.anchor) ?: return null
        return Transform3D(
            scale = scale,
            pivotX = b.x + b.width / 2f,
            pivotY = b.y + b.height / 2f,
            rotateY = p.maxDistance,
        )
    }

    private fun findBounds(theme: ThemeRule, item: ItemRef, target: MotionTarget): Rect? {
        // Refs without a label are found by group key in the node tree.
        val label = item.label ?: return theme.root.findChild(item.groupKey)?.bounds
        // Prefix targets reduce the label to its first segment after the prefix, as selectorName
        // does, so the bounds of the group's labeled node are used.
        val resolvedLabel = if (target is MotionTarget.PrefixTarget) {
            if (label == target.prefix) label
            else target.prefix + "." + label.removePrefix("${target.prefix}.").substringBefore(".")
        } else label
        // The first element whose label equals the resolved label supplies the bounds.
        return theme.root.children.firstOrNull { it.label == resolvedLabel }?.bounds
    }

    /**
     * Pairs a name with an item kind; indexByKey and offsetFor use it to find a source item when
     * the exact item key differs.
     */
    private data class PropertyKey(val target: String, val property: String)

}
