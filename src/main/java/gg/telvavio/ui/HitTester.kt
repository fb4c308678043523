/*
 * Answers pointer and tree queries over a layout's child elements. The constructor sorts children
 * into id lists in detection order, which is the children reversed, and resolves those ids to
 * layout positions. It also walks the element tree once from the root, recording parent links,
 * clipping scrollable ancestors, timed-annotation overlays and stacking order. Hit tests combine a
 * lazily built LayerIndex with a scope taken from the first modal overlay or from the chat window
 * under the point. Property initializers read one another, so their declaration order matters.
 */
package gg.telvavio.ui

import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import kotlin.math.min

/**
 * Tree and hit-test queries over a layout. Id lists and tree data are computed once
 * at construction.
 */
class HitTester(private var layout: LayoutNode) {
    // first occurrence of an id wins
    private val nodesById: Map<String, Element> = buildMap {
        for (node in layout.children) if (!containsKey(node.attribute.id)) put(node.attribute.id, node)
    }
    /**
     * Must follow nodesById, because collectTree reads nodesById while buildTree runs during
     * construction.
     */
    private val treeIndexer = buildTree()
    /**
     * Memo caches for getDescendants and getPathTo; they are declared before tooltipSubtree and
     * rootSubtree, whose initializers already call into them.
     */
    private val descendants = mutableMapOf<String, Set<String>>()
    private val pathCache = mutableMapOf<String, List<String>>()

    // id lists in detection order, filtered by node classification
    private val orderedIds = layout.reversedChildren.map { it.attribute.id }
    /**
     * Each list keeps detection order; ids whose first-occurrence element is missing fail the ==
     * true test and are dropped.
     */
    private val annotatedIds = orderedIds.filter { nodesById[it]?.let { n -> hasAnnotation(n) } == true }
    private val groupIds = orderedIds.filter { nodesById[it]?.let { n -> isClickable(n) } == true }
    private val scrollIds = orderedIds.filter { nodesById[it]?.attribute?.kind == WidgetKind.Scroll }
    private val scrollbarIds = orderedIds.filter { nodesById[it]?.let { n -> isDraggable(n) } == true }
    private val sliderIds = orderedIds.filter { nodesById[it]?.let { n -> isSlider(n) } == true }
    private val inputIds = orderedIds.filter { nodesById[it]?.let { n -> isEditorTarget(n) } == true }
    private val chatIds = orderedIds.filter { nodesById[it]?.let { n -> isChatWindow(n) } == true }

    // per-node lists collected while building the tree
    private val blockers = treeIndexer.outgoing
    private val overlays = treeIndexer.incoming
    private val stackOrder = treeIndexer.order

    /**
     * Read by isVisibleInFocus; while null, a timed overlay at or below its cutoff is treated as
     * hidden.
     */
    private var focusedId: String? = null
    fun setFocusedId(id: String?) { focusedId = id }

    // tooltip state
    private val tooltipIds: Set<String> = layout.children.filter { it.isActiveTooltip }.mapNotNull { it.tooltipTargetId }.toSet()
    /**
     * tooltipIds holds each visible Tooltip's group, not the tooltip's own id; tooltips keeps
     * those group ids that appear in orderedIds, in detection order.
     */
    private val tooltips = orderedIds.filter { it in tooltipIds }
    private val flaggedIds = orderedIds.filter { nodesById[it]?.let { n -> isFlagged(n) } == true }

    // id lists resolved to layout positions; -1 for ids missing from the layout
    private val allIndices = indicesOf(orderedIds)
    private val annotatedIndices = indicesOf(annotatedIds)
    private val groupIndices = indicesOf(groupIds)
    private val scrollIndices = indicesOf(scrollIds)
    private val scrollbarIndices = indicesOf(scrollbarIds)
    private val sliderIndices = indicesOf(sliderIds)
    private val inputIndices = indicesOf(inputIds)
    private val chatIndices = indicesOf(chatIds)
    private val tooltipIndices = indicesOf(tooltips)
    private val flaggedIndices = indicesOf(flaggedIds)

    // ── scope queries ──
    private val tooltipTargets = layout.children.filter { it.isTooltipNode }.map { it.id }.toSet()
    /**
     * tooltipTargets are the visible Tooltip elements' own ids; their descendant sets are unioned
     * here, filling the descendants cache during construction.
     */
    private val tooltipSubtree: Set<String> = tooltipTargets.flatMapTo(mutableSetOf()) { getDescendants(it) }

    // ids of nodes that carry an anchor id
    private val boundIds = layout.children.filter { it.props?.anchorId != null }.map { it.id }
    /**
     * Computed once from the first modal overlay in detection order; it needs allIndices and
     * boundIds to exist already, and when non-null it narrows every hitTestIds result.
     */
    private val rootSubtree: Set<String>? = computeRootSubtree()

    /**
     * Only the layout reference changes; id lists, position arrays, tree data, caches and
     * rootSubtree stay as built, and stored positions are read against the new children list.
     */
    fun setLayout(layout: LayoutNode): HitTester {
        this.layout = layout
        return this
    }

    val tooltipNodes: Set<String> get() = tooltipIds

    // built on the first pointer query
    private val hitIndex: LayerIndex by lazy(LazyThreadSafetyMode.NONE) {
        val behindNodes = chatIds.flatMapTo(HashSet()) { getDescendants(it) }
        // Keeps the detection-order positions whose element passes LayerIndex.canCover, told
        // whether that id lies inside some chat window's subtree.
        val behindPred = orderedIds.indices.filter { index ->
            val node = nodesById[orderedIds[index]]
            // A node lies on the layer its path puts it on, so an overlay's panel covers as its overlay does.
            node != null && LayerIndex.canCover(node, orderedIds[index] in behindNodes, LayerKind.entries[maxZoneOrdinal(orderedIds[index])])
        }.toIntArray()
        // Each visible tooltip contributes its group paired with its own descendant set; tooltips
        // without a group are skipped.
        val roots = tooltipTargets.mapNotNull { id ->
            val tip = nodesById[id]?.attribute?.group ?: return@mapNotNull null
            tip to getDescendants(id)
        }
        // The lambda maps a detection-order position to its element through allIndices;
        // maxZoneOrdinal supplies the per-id layer lookup.
        // A root covers only where its scrolling ancestors show it.
        LayerIndex(orderedIds, behindPred, { i -> nodeAt(allIndices[i]) }, roots, ::maxZoneOrdinal) { i, x, y -> blockers[orderedIds[i]]?.all { containsAt(it, x, y) } ?: true }
    }

    fun hitTestIds(x: Float, y: Float): Set<String>? {
        val blocked = hitIndex.blockedAt(x, y)
        // A modal overlay's scope wins, but beside it a covering layer (a dialog's own scrim)
        // takes the point; otherwise the chat window hit at the point limits the
        // result to its descendants, and with neither the blocked set is returned whole.
        rootSubtree?.let { return if (blocked != null && !isCovered(x, y)) blocked else it intersect blocked }
        val blocker = findNodeAt(x, y) ?: return blocked
        return getDescendants(blocker.attribute.id) intersect blocked
    }

    fun hitTestIdsExcluding(excludedId: String?, x: Float, y: Float): Set<String>? {
        if (excludedId == null) return hitTestIds(x, y)
        val blocked = hitIndex.blockedAt(x, y)
        // The scope comes from the first modal overlay whose id differs from excludedId, rebuilt
        // with collectScope; with no such overlay, the chat window at the point is used unless it
        // is the excluded node.
        val excluded = findNode(excludedId) ?: run {
            val blocker = findNodeAt(x, y)
            val scope = blocker?.takeIf { it.attribute.id != excludedId }?.let { getDescendants(it.attribute.id) }
            return scope intersect blocked
        }
        return collectScope(excluded) intersect blocked
    }

    // without a modal overlay, falls back to the chat-window hit test
    fun isCovered(x: Float, y: Float): Boolean {
        val root = findNode() ?: return findNodeAt(x, y) != null
        // A modal overlay covers the point if its rect contains it or a usable element sharing its
        // anchor id does; a dialog's own modal (the one it opens inside) lies under it, and so do
        // that modal's nodes (its dialog's scrim).
        val under = getPathTo(root.id).drop(1)
        return allIndices.any { i ->
            val node = nodeAt(i)
            node != null && node.isModalOverlay && node.id !in under && !isInsideModal(node) &&
                (node.rect.contains(x, y) || hasBoundChildAt(node.props?.anchorId, x, y))
        }
    }

    fun hasBoundChildAt(id: String?, x: Float, y: Float): Boolean {
        id ?: return false
        // Each bound id is looked up again and must carry the same anchorId, be visible and
        // enabled, have alpha above zero and contain the point.
        return boundIds.any {
            node(it)?.let { n ->
                n.props?.anchorId == id && n.visible && n.enabled && n.alpha > 0f && n.rect.contains(x, y)
            } == true
        }
    }

    /**
     * Detection order means that when several chat windows contain the point, the one latest among
     * the layout's children wins.
     */
    private fun findNodeAt(x: Float, y: Float): Element? = findFirstIn(chatIndices) { it.visible && it.enabled && it.alpha > 0f && isHitAt(it, x, y) }

    // a hittable node with isAncestorOf(node, id) contains the point and is visible there
    fun isUnobstructedAt(id: String, x: Float, y: Float): Boolean = allIndices.any { i ->
        val node = nodeAt(i)
        // Every position is scanned and each candidate runs the full isVisibleAt check.
        node != null && node.visible && node.enabled && node.alpha > 0f && isAncestorOf(node.id, id) &&
            node.rect.contains(x, y) && isVisibleAt(node, x, y)
    }

    /**
     * Scans all positions in detection order, returning the first accepted element or null.
     */
    fun findFirst(predicate: (Element) -> Boolean): Element? = findFirstIn(allIndices, predicate)

    // findFirst restricted to one classified id list
    fun findFirstAnnotated(predicate: (Element) -> Boolean) = findFirstIn(annotatedIndices, predicate)
    fun findFirstTooltip(predicate: (Element) -> Boolean) = findFirstIn(tooltipIndices, predicate)
    fun findFirstFlagged(predicate: (Element) -> Boolean) = findFirstIn(flaggedIndices, predicate)
    fun findFirstGroup(predicate: (Element) -> Boolean) = findFirstIn(groupIndices, predicate)
    fun findFirstScroll(predicate: (Element) -> Boolean) = findFirstIn(scrollIndices, predicate)
    fun findFirstScrollbar(predicate: (Element) -> Boolean) = findFirstIn(scrollbarIndices, predicate)
    fun findFirstSlider(predicate: (Element) -> Boolean) = findFirstIn(sliderIndices, predicate)
    fun findFirstInput(predicate: (Element) -> Boolean) = findFirstIn(inputIndices, predicate)

    // negative indices mark ids missing from the layout
    private fun nodeAt(index: Int): Element? = if (index < 0) null else layout.children[index]

    private inline fun findFirstIn(indices: IntArray, predicate: (Element) -> Boolean): Element? {
        val children = layout.children
        // Positions keep the order of the id list they came from; negative ones are skipped, so
        // absent ids never reach the predicate.
        for (i in indices) if (i >= 0 && predicate(children[i])) return children[i]
        return null
    }

    /**
     * An id that layout.indexOf cannot find becomes -1.
     */
    private fun indicesOf(ids: List<String>): IntArray = IntArray(ids.size) { layout.indexOf(ids[it]) ?: -1 }

    /**
     * Filled on first request per id; nothing in this class clears it.
     */
    fun getPathTo(id: String): List<String> = pathCache.getOrPut(id) { treeIndexer.getPath(id) }

    fun resolveTarget(node: Element): String {
        // Order tried: an ancestor sharing the node's command, the first path entry whose style
        // has a shape, the first path entry that is a tooltip group, then the node's own id.
        // this.node is the id lookup, not the parameter.
        findMatchingSibling(node)?.let { return it }
        // first entry on the path whose style has a shape
        val anchor = getPathTo(node.id).firstOrNull { this.node(it)?.attribute?.style?.shape != null }
        if (anchor != null) return anchor
        if (tooltipIds.isEmpty()) return node.id
        val tooltipTarget = getPathTo(node.id).firstOrNull { it in tooltipIds }
        if (tooltipTarget != null) return tooltipTarget
        if ((node.ownerKey != null || node.attribute.command != null) && node.id !in tooltipIds) return node.id
        return node.id
    }

    // matches by command, not id
    private fun findMatchingSibling(node: Element): String? {
        // Only flagged nodes with a command are matched; the loop starts at the second path entry,
        // so path[0] is never compared.
        if (node.props?.isFlagged != true || node.attribute.command == null) return null
        val path = getPathTo(node.id)
        for (i in 1 until path.size) {
            val ancestorId = path[i]
            val ancestor = this.node(ancestorId) ?: continue
            if (ancestor.attribute.command == node.attribute.command) return ancestorId
        }
        return null
    }

    fun isTooltipSubtree(node: Element): Boolean =
        node.attribute.id in tooltipSubtree

    fun isBlockedBy(subject: Element, ancestor: Element?): Boolean {
        // A node never blocks itself and a null ancestor blocks nothing.
        if (ancestor == null || ancestor.id == subject.id) return false
        return isAncestorOf(ancestor.id, subject.id)
    }

    // every blocker must contain the point, every overlay must be visible in focus, and no stacked node may shadow it
    fun isVisibleAt(node: Element, x: Float, y: Float): Boolean {
        // A missing entry yields null, not false, so the step passes. Example: for an element
        // under scroll A, itself under scroll B, blockers is [B, A] and the point must lie within
        // both rects.
        if (blockers[node.id]?.all { containsAt(it, x, y) } == false) return false
        if (overlays[node.id]?.all { isVisibleInFocus(it, y) } == false) return false
        return !isShadowed(node, x, y)
    }

    private fun containsAt(id: String, x: Float, y: Float): Boolean =
        node(id)?.rect?.contains(x, y) == true

    // position in detection order; first occurrence of an id wins
    private val indexById: Map<String, Int> by lazy(LazyThreadSafetyMode.NONE) {
        // Twice the id count exceeds size over the default load factor, so filling never resizes.
        HashMap<String, Int>(orderedIds.size * 2).also { map ->
            for ((i, id) in orderedIds.withIndex()) map.putIfAbsent(id, i)
        }
    }

    private fun isShadowed(node: Element, x: Float, y: Float): Boolean {
        if (stackOrder.isEmpty()) return false
        val expected = overlays[node.id] ?: emptyList()
        val index = indexById[node.id] ?: return false
        // A stacked id shadows the node when it is not one of the node's own overlays, sits
        // earlier in detection order, is visible, contains the point, is visible in focus and lies
        // within its clipping ancestors. Example: node at index 5, overlay at index 2 covering the
        // point: shadowed; at index 7: not.
        return stackOrder.any { id ->
            if (id in expected) return@any false
            val sibling = this.node(id) ?: return@any false
            val siblingIndex = indexById[id] ?: return@any false
            sibling.visible && siblingIndex < index && sibling.rect.contains(x, y) &&
                isVisibleInFocus(id, y) && (blockers[id]?.all { containsAt(it, x, y) } ?: true)
        }
    }

    // below the annotation's timing offset the overlay counts only while focus is on, or under, the annotation's id
    private fun isVisibleInFocus(id: String, y: Float): Boolean {
        // A missing element, annotation or timing means the overlay always counts.
        val overlay = node(id) ?: return true
        val presence = overlay.props?.annotation ?: return true
        val timing = presence.timing ?: return true
        // Example: rect.y 100 and maxValue 40 give cutoff 140; y 130 counts, y 150 counts only
        // when focusedId equals the annotation's id or has it on its path.
        if (y < overlay.rect.y + timing.maxValue) return true
        val focused = focusedId ?: return false
        return focused == presence.id || presence.id in getPathTo(focused)
    }

    /**
     * Filled from the tree's getPrefixes; entries made during construction are reused by later
     * queries.
     */
    private fun getDescendants(id: String): Set<String> = descendants.getOrPut(id) { treeIndexer.getPrefixes(id) }

    private fun node(id: String): Element? = layout.findChild(id)

    private fun isAncestorOf(ancestorId: String, childId: String): Boolean =
        treeIndexer.hasAncestor(ancestorId, childId)

    private fun isModalOverlay(node: Element) = node.isModalOverlay

    // first modal overlay other than excludeId
    private fun findNode(excludeId: String? = null): Element? = findFirst {
        // With a null excludeId no id matches it, so the first modal overlay not inside another is returned.
        it.attribute.id != excludeId && isModalOverlay(it) && !isInsideModal(it)
    }

    // A modal's own nodes (its texts and panels take its props, Modal widget included) lie inside it: the modal is the overlay.
    // A dialog (ElementProps.dialog) opened inside a modal is an overlay of its own.
    private fun isInsideModal(node: Element): Boolean = node.dialog == null && getPathTo(node.id).drop(1).any { nodesById[it]?.isModalOverlay == true }

    // scope of the first modal overlay
    private fun computeRootSubtree(): Set<String>? = findNode()?.let(::collectScope)

    private fun collectScope(node: Element): Set<String> {
        // Without an anchor the scope is the node's descendants; with one it also takes
        // descendants of every visible bound element sharing that anchor.
        val anchorId = node.props?.anchorId ?: return getDescendants(node.id)
        val scope = mutableSetOf<String>().apply { addAll(getDescendants(node.id)) }
        boundIds.asSequence().mapNotNull(this::node).filter { other ->
            other.props?.anchorId == anchorId && other.visible
        }.forEach { bound -> scope.addAll(getDescendants(bound.id)) }
        return scope
    }

    // tests the point against the combined bounds of related hittable nodes, or the node's own rect if there are none
    private fun isHitAt(node: Element, x: Float, y: Float): Boolean {
        var found = false
        var minX = Float.POSITIVE_INFINITY
        var minY = Float.POSITIVE_INFINITY
        var maxX = Float.NEGATIVE_INFINITY
        var maxY = Float.NEGATIVE_INFINITY
        // Every visible, enabled, non-transparent other element that isAncestorOf places above the
        // node widens the box. Example: rects (0,0,10,10) and (20,20,5,5) give 0..25 on both axes,
        // so (15,15) hits though neither holds it; edges are inclusive.
        for (i in allIndices) {
            val other = nodeAt(i) ?: continue
            if (other.id != node.id && isAncestorOf(other.id, node.id) && other.visible && other.enabled &&
                other.alpha > 0f
            ) {
                found = true
                minX = min(minX, other.rect.x)
                minY = min(minY, other.rect.y)
                maxX = max(maxX, other.rect.x + other.rect.width)
                maxY = max(maxY, other.rect.y + other.rect.height)
            }
        }
        if (!found) return node.rect.contains(x, y)
        return x >= minX && x <= maxX && y >= minY && y <= maxY
    }

    private fun buildTree(): PrefixTree {
        val index = PrefixTree()
        // The walk starts at the child whose id equals layout.key; without one the tree stays
        // empty. Parent index -1 marks the root.
        val root = layout.children.firstOrNull { it.id == layout.key }
        if (root != null) {
            collectTree(index, this, root.attribute, -1, emptyList(), emptyList())
        }
        return index
    }

    /**
     * Nodes passing this become clipping ancestors for their subtree in collectTree.
     */
    private fun isScrollable(node: Element) =
        node.attribute.kind == WidgetKind.Scroll || node.attribute.props.scrollable || node.attribute.style.ripple

    /**
     * Example: path entries with layer ordinals 1 and 3 give 3; with no layers, Content's ordinal.
     */
    private fun maxZoneOrdinal(id: String): Int =
        getPathTo(id).mapNotNull { nodesById[it]?.props?.layer?.ordinal }.maxOrNull()
            ?: LayerKind.Content.ordinal

    companion object {
        /**
         * Classifiers used only for the id lists built at construction.
         */
        private fun isClickable(node: Element) =
            node.attribute.command != null

        private fun isSlider(node: Element) = node.attribute.kind == WidgetKind.Slider

        private fun isDraggable(node: Element) = node.attribute.kind == WidgetKind.Scrollbar

        private fun isChatWindow(node: Element) = node.attribute.kind == WidgetKind.ChatWindow

        private fun isEditorTarget(node: Element) =
            node.attribute.kind == WidgetKind.Input || node.attribute.kind == WidgetKind.SearchBox

        private fun hasAnnotation(node: Element) =
            node.ownerKey != null || node.attribute.command != null

        private fun isFlagged(node: Element) =
            node.props?.isFlagged == true

        private val Element.isActiveTooltip: Boolean
            get() = visible && attribute.kind == WidgetKind.Tooltip

        private val Element.tooltipTargetId: String?
            get() = attribute.group

        private val Element.isTooltipNode: Boolean
            get() = visible && attribute.kind == WidgetKind.Tooltip

        private val Element.id: String
            get() = attribute.id

        private fun collectTree(tree: PrefixTree, tester: HitTester, attribute: Attribute, parentIndex: Int,
                                activeBlockers: List<String>, activeOverlays: List<String>) {
            // The returned index becomes the children's parentIndex; markEnd runs only after the
            // whole subtree is inserted.
            val index = tree.insert(attribute.id, parentIndex)
            // ActionPopover and ContextMenu drop the inherited clipping list, so scrollables above
            // do not clip them or their subtree.
            val blockers = if (attribute.kind != WidgetKind.ActionPopover && attribute.kind != WidgetKind.ContextMenu) activeBlockers else emptyList()
            tree.outgoing[attribute.id] = blockers
            // Tree attributes with no matching layout child give null here, adding no overlay and
            // no clipping.
            val node = tester.nodesById[attribute.id]
            val overlays = if (node?.props?.annotation?.timing != null) activeOverlays + attribute.id else activeOverlays
            if (overlays.isNotEmpty()) tree.incoming[attribute.id] = overlays
            // + builds a new list, so this reference check is true exactly for nodes that appended
            // their own id.
            if (overlays !== activeOverlays) tree.order.add(attribute.id)
            // A scrollable node clips only its descendants, since it joins the list after its own
            // entry is stored.
            val nextBlockers = if (node != null && tester.isScrollable(node)) blockers + attribute.id else blockers
            for (child in attribute.children) collectTree(tree, tester, child, index, nextBlockers, overlays)
            tree.markEnd(index)
        }
    }
}

/**
 * A null set stands for no restriction: intersecting with it leaves the other set as it is, and
 * the result is null only when both are.
 */
private infix fun Set<String>?.intersect(other: Set<String>?): Set<String>? = when {
    this == null -> other
    other == null -> this
    else -> filterTo(HashSet()) { it in other }
}
