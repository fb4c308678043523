/*
 * Turns a layout tree and a list of items into a map from item label to Transform3D, where each
 * frame pairs a bounds centre with the scale of the nearest node that has one. `layout` is the
 * only entry point. It rebuilds the node index whenever the tree's styles object changes, and that
 * index must exist before `computeFrames` or `findNode` read `nodes`. The last items list and its
 * frames are cached, so repeated calls with the same list return stored results.
 */
package gg.telvavio.ui

class LayoutResolver {
    private var root: UiMarker? = null
    private var nodes: Map<String, Node> = emptyMap()

    fun layout(tree: LayoutNode, items: List<Item>): Map<String, Transform3D> {
        // Styles are compared by reference, so an equal but distinct styles object still rebuilds
        // the index. Clearing `lastItems` forces the frames to be recomputed against the new
        // index.
        if (root !== tree.styles) {
            root = tree.styles
            nodes = buildNodeIndex(tree)
            lastItems = null
        }
        if (nodes.isEmpty()) return emptyMap()
        // Only the very same list instance reuses `frames`; an equal but distinct list is
        // recomputed.
        if (items === lastItems) return frames
        lastItems = items
        return computeFrames(tree, items).also { frames = it }
    }

    private var lastItems: List<Item>? = null
    private var frames: Map<String, Transform3D> = emptyMap()

    // Nothing to resolve when no child carries a non-zero scale.
    private fun buildNodeIndex(tree: LayoutNode): Map<String, Node> {
        if (tree.children.all { it.style.scale == 0f }) return emptyMap()
        val out = HashMap<String, Node>()
        // The walk starts at the child named by `tree.key` with no parent, so attributes above the
        // first non-zero scale get no node.
        tree.findChild(tree.key)?.let { collectNodes(out, it.attribute, null) }
        return out
    }

    private fun computeFrames(tree: LayoutNode, items: List<Item>): Map<String, Transform3D> {
        // Maps a node key to the bounds centre of the first item whose label equals that key; for
        // example, x=10, width=20, y=0, height=40 gives (20, 20).
        val looked = HashMap<String, Pair<Float, Float>>()
        items.forEach { item ->
            val override = nodes[item.label] ?: return@forEach
            if (override.key == item.label && override.key !in looked) {
                item.bounds?.let { looked[override.key] = (it.x + it.width / 2f) to (it.y + it.height / 2f) }
            }
        }
        val out = HashMap<String, Transform3D>()
        val resolved = HashMap<String, Transform3D?>()
        items.forEach { item ->
            val label = item.label
            // When labels repeat, the first item's frame is kept.
            if (label in out) return@forEach
            val node = findNode(label) ?: return@forEach
            val cached = resolved[node.key]
            // A stored null counts as unset, so a node with no centre is looked up again for every
            // later item.
            val unset = cached == null
            val frame = if (!unset) cached else {
                val center = looked[node.key]
                    ?: tree.findChild(node.key)?.bounds?.let { it.x + it.width / 2f to it.y + it.height / 2f }
                val built = center?.let { Transform3D(scale = node.scale, pivotX = it.first, pivotY = it.second) }
                resolved[node.key] = built
                built
            } ?: return@forEach
            out[label] = frame
        }
        return out
    }

    /**
     * Pairs an attribute path with the non-zero scale that started it.
     */
    private class Node(val key: String, val scale: Float)

    // Walks up the dotted path until a registered node is found.
    private fun findNode(label: String): Node? {
        /**
         * For example, "a.b.c" tries "a.b.c", then "a.b", then "a"; a label with no dot, or
         * starting with one, stops after one lookup.
         */
        var current = label
        while (true) {
            nodes[current]?.let { return it }
            val index = current.lastIndexOf('.')
            if (index <= 0) return null
            current = current.substring(0, index)
        }
    }

    // A non-zero scale starts a new node; otherwise the parent's node is inherited.
    private fun collectNodes(out: HashMap<String, Node>, attribute: Attribute, parent: Node?) {
        val scale = attribute.props.scale
        val node = if (scale != 0f) Node(attribute.name, scale) else parent
        // Paths with no node are left out, but their children are still visited and can start
        // their own nodes.
        node?.let { out[attribute.name] = it }
        attribute.children.forEach { collectNodes(out, it, node) }
    }
}
