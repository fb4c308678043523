/*
 * Works out how much of an already themed rule must be rebuilt when the profile, the render config
 * or the layout target changes, and returns null when no partial update is possible. changedProps,
 * changedNodeIds, changedChildIds and collectAffected each turn one kind of change into a set of
 * node ids. withTarget moves the existing layers onto a new layout by the shift in their element
 * rects; scrollbar thumbs get their own adjustment. The affected ids are then passed either to
 * TextMerger or to DiffBuilder, and the result records how many layers fall in affected groups and
 * how many do not.
 */
package gg.telvavio.ui

import kotlin.math.max

/**
 * Returns null when the profiles differ in anything other than primary text, variant and weights.
 * When no node is affected, the rule comes back as it was, with every layer counted in the third
 * field. For example, 5 layers of which 2 belong to affected groups give DiffResult(node, 2, 3,
 * affected.size).
 */
fun computeDiff(
    rule: ThemeRule,
    theme: ThemedStyle,
    from: Profile,
    to: Profile,
    config: RenderConfig,
    relayout: Boolean,
    rebuild: Boolean,
): DiffResult? {
    if (!hasSameAttrs(from, to)) return null
    val affected = collectAffected(rule.root, from, to)
    if (affected.isEmpty()) return DiffResult(rule, 0, rule.layers.size, 0)
    val node = DiffBuilder(theme, to, config, relayout, rebuild).build(rule.root, rule, affected)
    // Only layers whose label resolves to a named style are counted here, so an unlabelled layer
    // always lands in the third field.
    val reused = node.layers.count { node.namedStyles[it.label]?.groupKey in affected }
    return DiffResult(node, reused, node.layers.size - reused, affected.size)
}

/**
 * Handles a config change and a new layout at once. Any null from changedProps or changedNodeIds,
 * or a failed retarget, makes the whole diff null.
 */
fun computeDiffWithTarget(
    rule: ThemeRule,
    target: LayoutNode,
    theme: ThemedStyle,
    from: Profile,
    oldConfig: RenderConfig,
    newConfig: RenderConfig,
    relayout: Boolean,
    rebuild: Boolean,
    ignoreRect: Boolean,
): DiffResult? {
    val cfgAffected = changedProps(oldConfig, newConfig) ?: return null
    val changed = changedNodeIds(rule.root, target, ignoreRect) ?: return null
    val retargeted = withTarget(rule, target)
    // withTarget returns the unchanged rule when the styles instance or the signature differ, so
    // checking identity against target detects a retarget that did not happen.
    if (retargeted.root !== target) return null

    val affected = cfgAffected + changed
    if (affected.isEmpty()) return DiffResult(retargeted, 0, retargeted.layers.size, 0)

    // TextMerger is tried only when the config contributed no ids. If it returns null, the code
    // falls through to a full DiffBuilder pass over the combined set.
    if (cfgAffected.isEmpty()) {
        mergeTexts(retargeted, rule.root, changed)?.let { result ->
            return DiffResult(result.node, result.changes, result.node.layers.size - result.changes, changed.size)
        }
    }

    val node = DiffBuilder(theme, from, newConfig, relayout, rebuild).build(target, retargeted, affected)
    val reused = node.layers.count { node.namedStyles[it.label]?.groupKey in affected }
    return DiffResult(node, reused, node.layers.size - reused, affected.size)
}

/**
 * Which node ids the config change touched, or `null` when the frame or the
 * style title differ.
 */
fun changedProps(previous: RenderConfig, current: RenderConfig): Set<String>? {
    // Equal configs give an empty set rather than null, so callers can tell "nothing changed"
    // apart from "cannot diff".
    if (previous == current) return emptySet()
    if (previous.frame != current.frame) return null
    val before = previous.style
    val after = current.style
    if (before.title != after.title) return null
    val changed = HashSet<String>()
    collectChangedKeys(changed, before.localized, after.localized)
    collectChangedKeys(changed, before.counts, after.counts)
    collectChangedKeys(changed, before.assets, after.assets)
    collectChangedKeys(changed, before.weights, after.weights)
    if (before.tags != after.tags) {
        changed.addAll(before.tags - after.tags)
        changed.addAll(after.tags - before.tags)
    }
    // A change in blinking is recorded under the title's id, and only when the title is non-null.
    if (before.blinking != after.blinking) before.title?.let { changed.add(it) }
    return changed
}

private fun <V> collectChangedKeys(set: HashSet<String>, left: Map<String, V>, right: Map<String, V>) {
    // A key is added when its value differs or when it exists on one side only. For example, {a:1,
    // b:2} against {a:1, c:3} adds b and c.
    if (left === right) return
    for ((key, value) in left) if (right[key] != value) set.add(key)
    for (key in right.keys) if (!left.containsKey(key)) set.add(key)
}

/**
 * Which node ids differ in fill or stroke between the cached and fresh layout,
 * or `null` when the two are not index-comparable: a different child count, a
 * child with another id or generation, or a rect change unless [ignoreRect] is set.
 */
fun changedNodeIds(cached: LayoutNode, fresh: LayoutNode, ignoreRect: Boolean): Set<String>? {
    // Only direct children are compared, position by position; deeper descendants are not
    // inspected.
    if (fresh === cached) return emptySet()
    if (fresh.children.size != cached.children.size) return null
    var out: HashSet<String>? = null
    for (i in cached.children.indices) {
        val oldChild = cached.children[i]
        val newChild = fresh.children[i]
        if (oldChild === newChild) continue
        if (oldChild.attribute.id != newChild.attribute.id || oldChild.generation != newChild.generation) return null
        if (!ignoreRect && oldChild.rect != newChild.rect) return null
        // The set is created only on the first changed child, so an unchanged pass returns
        // emptySet().
        if (oldChild.fill != newChild.fill || oldChild.stroke != newChild.stroke) (out ?: HashSet<String>().also { out = it }).add(newChild.attribute.id)
    }
    return out ?: emptySet()
}

/** Bound-index children whose fill or stroke changed between [previous] and [current]. */
fun changedChildIds(previous: LayoutNode, current: LayoutNode): Set<String> {
    // Only the indices listed in previous.bindings are checked, and they are read directly from
    // previous.children.
    val indices = previous.bindings.boundIndices
    if (indices.isEmpty() || current === previous) return emptySet()
    // When the child counts match, children are paired by index. Otherwise each one is looked up
    // by id, and a child missing from current is skipped.
    val indexed = current.children.size == previous.children.size
    var out: HashSet<String>? = null
    for (index in indices) {
        val oldChild = previous.children[index]
        val newChild = (if (indexed) current.children[index] else current.findChild(oldChild.attribute.id)) ?: continue
        if (oldChild.fill != newChild.fill || oldChild.stroke != newChild.stroke) {
            (out ?: HashSet<String>().also { out = it }).add(newChild.attribute.id)
        }
    }
    return out ?: emptySet()
}

/** True when the profiles differ at most in primary text, variant and weights. */
private fun hasSameAttrs(from: Profile, to: Profile): Boolean =
    from.copy(primaryText = to.primaryText, variant = to.variant, weights = to.weights) == to

/**
 * Node ids reached by the profile change: bound nodes named by changed keys,
 * deferred nodes tied to them, and the dependents and ancestors of both.
 */
private fun collectAffected(node: LayoutNode, from: Profile, to: Profile): Set<String> {
    val bindings = node.bindings
    val nodesById = bindings.nodesById
    if (nodesById.isEmpty()) return emptySet()
    val ownerById = bindings.ownerById

    val changedKeys = LinkedHashSet<String>()
    // Both the old and the new primary text keys are treated as changed, even when they are equal.
    from.primaryText?.let { changedKeys.add(it) }
    to.primaryText?.let { changedKeys.add(it) }
    for (key in from.weights.keys + to.weights.keys) {
        if (from.weights[key] != to.weights[key]) changedKeys.add(key)
    }

    // Bound changed keys together with their owner chains.
    val boundAncestors = LinkedHashSet<String>()
    for (key in changedKeys) {
        // A key that is not a bound node adds nothing. A bound key adds itself and every owner up
        // the ownerById chain.
        var cur: String? = if (nodesById.containsKey(key)) key else null
        while (cur != null) {
            boundAncestors.add(cur)
            cur = ownerById[cur]
        }
    }

    val roots = changedKeys.filterTo(LinkedHashSet()) { nodesById.containsKey(it) }

    val oldCommand = from.primaryText?.let { nodesById[it]?.command }
    val newCommand = to.primaryText?.let { nodesById[it]?.command }
    // Commands take part only when the command bound to the primary text differs between the two
    // profiles.
    val commands: Set<Command> =
        if (oldCommand != newCommand) listOfNotNull(oldCommand, newCommand).toSet() else emptySet()

    // A deferred node becomes a root if its parent or target is in a bound owner chain, its group
    // is a changed key, it is the frame of a changed marketplace slot, or it has a text with a
    // background whose icon is one of the changed commands.
    for (element in bindings.deferredNodes) {
        val affected = element.attribute.parentId?.let { it in boundAncestors } == true ||
            element.attribute.groupId?.let { it in changedKeys } == true ||
            element.style.target?.let { it in boundAncestors } == true ||
            element.isMarketplaceSlotPair(boundAncestors, nodesById) ||
            element.style.texts?.any { it.backgroundColor != null && it.icon in commands } == true
        if (affected) roots.add(element.attribute.id)
    }

    val result = LinkedHashSet<String>()
    // Each root brings in its bound subtree and its owner chain, and interactive owners bring in
    // their subtrees too.
    for (id in roots) {
        addWithDependents(result, nodesById, id)
        addAncestors(result, nodesById, ownerById, id)
    }
    return result
}

/**
 * An element counts as interactive when it has a command, is a button or icon button, or carries a
 * dialog, tooltip, menu, badge or overlay. addAncestors uses this to decide when an ancestor's
 * whole subtree must be rebuilt.
 */
private fun Element.isInteractive(): Boolean = command != null
        || attribute.type === WidgetKind.Button
        || attribute.type === WidgetKind.IconButton
        || dialog != null
        || tooltip != null
        || menu != null
        || badge != null
        || overlay != null

/**
 * True for a "<slot>-frame" grid-slot card whose "<slot>" element is among
 * [boundKeys] and is a marketplace item.
 */
private fun Element.isMarketplaceSlotPair(boundKeys: Set<String>, layoutIndex: Map<String, Element>): Boolean {
    if (!isGridSlot()) return false
    // An id such as "a-frame" becomes "a". That element must exist, be among the bound keys, and
    // be a MarketplaceItem.
    val childId = attribute.id.removeSuffix("-frame")
    val child = layoutIndex[childId] ?: return false
    return childId in boundKeys && child.style.widget === Widget.MarketplaceItem
}

/**
 * Returns the rule itself when it already sits on target, or when target does not share the same
 * styles instance and signature. Otherwise it returns a new rule whose layers are shifted to the
 * new rects.
 */
fun withTarget(rule: ThemeRule, target: LayoutNode): ThemeRule {
    if (rule.root === target) return rule
    if (rule.root.styles !== target.styles || rule.root.signature != target.signature) return rule
    val layers = remapList(rule, target, rule.layers)
    // When overlays is the same list as layers, the remapped list is shared again instead of being
    // remapped twice.
    val overlays = if (rule.overlays === rule.layers) layers else remapList(rule, target, rule.overlays)
    return ThemeRule(target, layers, rule.namedStyles, overlays)
}

/**
 * Applies only to an item labelled "<id>.thumb" on a scrollbar that is still a scrollbar. The
 * thumb sits at the track start plus the free track length times the scroll ratio. For example, y
 * 100, height 200, thumb 50 and ratio 0.5 give 175; y 120 with ratio 0.2 gives 150, so the thumb
 * moves by -25.
 */
private fun adjustScrollThumb(rule: ThemeRule, l: Item, before: Element, after: Element, target: LayoutNode): Item? {
    if (before.attribute.type !== WidgetKind.Scrollbar) return null
    if (after.attribute.type !== WidgetKind.Scrollbar) return null
    if (l.label != before.attribute.id + ".thumb") return null
    val bounds = l.bounds ?: return null
    val scrollOld = LayoutUtils.findScrollTarget(rule.root, before) ?: return null
    val scrollNew = LayoutUtils.findScrollTarget(target, after) ?: return null
    val orientation = LayoutUtils.orientationOf(before)
    val ratioOld = LayoutUtils.scrollRatio(rule.root, scrollOld, orientation)
    val ratioNew = LayoutUtils.scrollRatio(target, scrollNew, orientation)
    return if (orientation === Orientation2.Vertical) {
        val thumbY1 = before.rect.y + max(0f, before.rect.height - bounds.height) * ratioOld
        val thumbY2 = after.rect.y + max(0f, after.rect.height - bounds.height) * ratioNew
        l.translate(after.rect.x - before.rect.x, thumbY2 - thumbY1)
    } else {
        val thumbX1 = before.rect.x + max(0f, before.rect.width - bounds.width) * ratioOld
        val thumbX2 = after.rect.x + max(0f, after.rect.width - bounds.width) * ratioNew
        l.translate(thumbX2 - thumbX1, after.rect.y - before.rect.y)
    }
}

/**
 * Recurses through attribute children, but only into those that are themselves bound nodes.
 */
private fun addWithDependents(set: LinkedHashSet<String>, nodesById: Map<String, Element>, id: String) {
    set.add(id)
    val children = nodesById[id]?.attribute?.children ?: emptyList()
    for (child in children) {
        if (nodesById.containsKey(child.id)) {
            addWithDependents(set, nodesById, child.id)
        }
    }
}

private fun addAncestors(
    set: LinkedHashSet<String>,
    nodesById: Map<String, Element>,
    ownerById: Map<String, String>,
    id: String
) {
    // The starting id is always added, even if it is unbound. Interactive owners above it also add
    // their bound subtrees.
    var cur: String? = id
    while (cur != null) {
        set.add(cur)
        val node = nodesById[cur]
        if (cur != id && node != null && node.isInteractive()) {
            addWithDependents(set, nodesById, cur)
        }
        cur = ownerById[cur]
    }
}

/**
 * An item stays as it is when it has no named style or when its group element is missing in either
 * tree. Otherwise it is shifted by the rect delta, or by the thumb adjustment for scrollbars.
 */
private fun remapList(
    rule: ThemeRule,
    target: LayoutNode,
    list: List<Item>,
): List<Item> =
    list.map { l ->
        val ref = rule.namedStyles[l.label] ?: return@map l
        val oldElement = rule.root.findChild(ref.groupKey) ?: return@map l
        val newElement = target.findChild(ref.groupKey) ?: return@map l
        adjustScrollThumb(rule, l, oldElement, newElement, target)
            ?: l.translate(newElement.rect.x - oldElement.rect.x, newElement.rect.y - oldElement.rect.y)
    }

/**
 * Returns the retargeted rule directly when the retarget failed or no bound child changed fill or
 * stroke. Otherwise the changed children are refreshed through TextMerger, with DiffBuilder as the
 * fallback.
 */
fun rebaseTree(
    rule: ThemeRule,
    target: LayoutNode,
    theme: ThemedStyle,
    from: Profile,
    config: RenderConfig,
    relayout: Boolean,
    rebuild: Boolean,
): ThemeRule {
    val base = withTarget(rule, target)
    if (base === rule || base.root !== target) return base
    val changed = changedChildIds(rule.root, target)
    if (changed.isEmpty()) return base
    return mergeTexts(base, rule.root, changed)?.node
        ?: DiffBuilder(theme, from, config, relayout, rebuild).build(target, base, changed)
}
