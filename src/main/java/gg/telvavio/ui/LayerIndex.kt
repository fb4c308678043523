/*
 * For a point, finds which roots of one frame sit behind the first covering root found there. of
 * reads the roots in reversedChildren order and keeps the ones able to cover. It collects the ids
 * inside chat windows and tooltips and builds a layer-rank lookup that walks up the parents.
 * blockedAt scans the covering roots and builds the shadowed id set once per root position. Both
 * caches last as long as the index, so an index built from one layout keeps answering for that
 * layout.
 */
package gg.telvavio.ui

import kotlin.math.max

/**
 * Point queries over one laid-out frame: which ids the topmost covering root shadows at
 * a point. [of] builds the index from a layout.
 */
class LayerIndex(
    /** The ids of the roots, in the order the positions below index. */
    private val subtreeIds: List<String>,
    /** Positions of the roots that can cover what lies beneath them, in the order they are tested. */
    private val opaqueOrder: IntArray,
    /** The element at a root position, or null when there is none. */
    private val elementAt: (Int) -> Element?,
    /** Tooltip target ids paired with the tooltip's subtree ids, removed when the target is not shadowed. */
    private val punchThroughs: List<Pair<String, Set<String>>>,
    /** A node's layer rank. */
    private val layerOf: (String) -> Int,
    /** Whether the root at a position shows at a point: a scroll container's row outside its clip covers nothing. */
    private val shownAt: (Int, Float, Float) -> Boolean = { _, _, _ -> true },
) {
    // Ranks per id and shadow sets per root position are memoized.
    private val rankCache = HashMap<String, Int>()
    /**
     * Keyed by root position rather than by point, because the set depends only on which root
     * covers.
     */
    private val shadowCache = HashMap<Int, Set<String>>()

    private fun rank(id: String): Int = rankCache.getOrPut(id) { layerOf(id) }

    /**
     * The ids shadowed at ([x], [y]) by the first covering root that is visible, has a
     * positive opacity and contains the point within its clip, or null when there is none.
     */
    fun blockedAt(x: Float, y: Float): Set<String>? {
        for (position in opaqueOrder) {
            val root = elementAt(position) ?: continue
            // Roots that can cover are still skipped while hidden or at zero opacity.
            if (root.isVisible && root.opacity > 0f && root.bounds.contains(x, y) && shownAt(position, x, y)) {
                return shadowCache.getOrPut(position) {
                    val layer = rank(subtreeIds[position])
                    val ids = HashSet<String>(subtreeIds.size)
                    for ((index, id) in subtreeIds.withIndex()) {
                        // Later roots with a lower layer rank are not shadowed.
                        if (index > position && rank(id) < layer) continue
                        ids.add(id)
                    }
                    for ((target, subtree) in punchThroughs) {
                        // A tooltip whose target is not in the set has its whole subtree removed
                        // from the set built so far.
                        if (target !in ids) ids.removeAll(subtree)
                    }
                    ids
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Whether [element] can cover what lies beneath it. Chat windows, tooltips and
         * elements inside a chat window ([layered]) never do.
         */
        fun canCover(element: Element, layered: Boolean, layer: LayerKind? = element.props.layer): Boolean = when (element.node.kind) {
            WidgetKind.ChatWindow -> false
            WidgetKind.Tooltip -> false
            else -> when {
                // Anything inside a chat window is excluded, whatever its layer.
                layered -> false
                layer !in ValueFolds.overlayKinds -> false
                else -> ValueFolds.isBackgroundVisible(element)
            }
        }

        /** Index a frame: root order, covering roots, tooltip exemptions and layer ranks. */
        fun of(root: LayoutNode): LayerIndex {
            val roots = root.reversedChildren
            // Ids inside chat windows.
            val layered = HashSet<String>()
            // Only direct children that are chat windows are walked; the walk includes all of
            // their descendants.
            root.children.filter { it.node.kind == WidgetKind.ChatWindow }
                .forEach { subtree(it.node, layered) }
            // These are indices into roots, so opaqueOrder keeps the reversedChildren order.
            val opaqueOrder = roots.indices
                .filter { canCover(roots[it], layered.contains(roots[it].node.id)) }
                .toIntArray()
            // Each tooltip with a target pairs that target with the tooltip's subtree ids.
            val punches = root.children
                .filter { it.node.kind == WidgetKind.Tooltip && it.node.tooltipTarget != null }
                .map { it.node.tooltipTarget!! to HashSet<String>().also { set -> subtree(it.node, set) } }
            val parentOf = HashMap<String, String>()
            for (rootElement in root.children) {
                for (node in rootElement.node.nodes) {
                    // Every node under a root, at any depth, maps straight to that root's id
                    // rather than to its direct parent. putIfAbsent keeps the first root when an
                    // id appears under two roots.
                    parentOf.putIfAbsent(node.id, rootElement.node.id)
                }
            }
            // The highest layer on the way up the parents, or Content when none is set.
            val layerOf: (String) -> Int = { id ->
                var best = -1
                var current: String? = id
                while (current != null) {
                    // Ids the layout cannot find add no rank, but the walk keeps climbing.
                    root.findChild(current)?.props?.layer?.let { best = max(best, it.ordinal) }
                    current = parentOf[current]
                }
                best.takeIf { it >= 0 } ?: LayerKind.Content.ordinal
            }
            return LayerIndex(
                subtreeIds = roots.map { it.node.id },
                opaqueOrder = opaqueOrder,
                elementAt = { roots.getOrNull(it) },
                punchThroughs = punches,
                layerOf = layerOf,
            )
        }

        /**
         * Depth-first: adds the node and every descendant.
         */
        private fun subtree(node: Attribute, ids: MutableSet<String>) {
            ids.add(node.id)
            node.nodes.forEach { subtree(it, ids) }
        }
    }
}
