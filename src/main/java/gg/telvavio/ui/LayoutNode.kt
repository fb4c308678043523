/*
 * Wraps a named node with a size style, a start key and a list of child elements, and derives
 * per-node indexes from them on first access. A ChildIndex that maps child tags to positions
 * underpins the signature, the lookups and the layout walk. The layout walk starts at the child
 * whose tag equals key and descends depth-first through each element's own children, resolved by
 * name. The copy helpers let one node reuse another's cached objects by reference, so whatever the
 * source has computed at call time is what gets shared.
 */
package gg.telvavio.ui

/**
 * Runtime UI tree node. Preserves the original style and children for traversal and analysis,
 * and caches lazily computed derivations (child index, signature, bindings, rules, layout).
 * Styles and layout may be taken over from another node via the copy helpers.
 *
 * @param name Name of this node.
 * @param size Size of this node.
 * @param key Name of the child that the layout traversal starts from.
 * @param children Child elements.
 */
public data class LayoutNode(
    val name: String,
    val size: Size,
    val key: String,
    val children: List<Element>
) {
    /**
     * Created fresh for every instance and never replaced; it is served whenever no override has
     * been copied in.
     */
    private val baseStyles: StyleSet = StyleSet()
    /**
     * Set only by copyStylesFrom; these body properties sit outside the data-class constructor, so
     * equals, hashCode and copy() ignore them and a copied node starts with empty caches and no
     * parent.
     */
    private var overrideStyles: StyleSet? = null
    private var index: ChildIndex? = null
    private var cachedLayout: ItemIndex2? = null
    private var cachedBindings: NodeIndex? = null
    private var cachedRules: BindingIndex? = null

    /**
     * asReversed gives a reversed view over children rather than a new list.
     */
    val reversedChildren: List<Element> = children.asReversed()

    /** Effective style set: override if present, otherwise base. */
    val styles: StyleSet
        get() = overrideStyles ?: baseStyles

    /**
     * Holds a root taken from withRoot, which is why the root getter needs only one hop.
     */
    private var parent: LayoutNode? = null

    /** Root ancestor of this node. */
    val root: LayoutNode
        get() = parent ?: this

    /** Signature derived from [key] and the children's tags. */
    val signature: AlphaUtils
        get() = ensureIndex().signature

    /** Cached binding index for this subtree. */
    val rules: BindingIndex
        get() = cachedRules ?: BindingIndex.of(this).also { cachedRules = it }

    /** Cached index over this node's children. */
    val bindings: NodeIndex
        get() = cachedBindings ?: NodeIndex(children).also { cachedBindings = it }

    /** Cached layout index, spanning this subtree starting at [key]. */
    val layout: ItemIndex2
        get() = cachedLayout ?: computeLayout().also { cachedLayout = it }

    /**
     * Builds the child index once per node unless a copy helper has already installed another
     * node's index.
     */
    private fun ensureIndex(): ChildIndex =
        index ?: ChildIndex(key, children).also { index = it }

    /**
     * Sets this node's parent to [other]'s root. Returns this node for chaining.
     */
    fun withRoot(other: LayoutNode): LayoutNode {
        // Stores other's root rather than other itself: if B's parent is C, then A.withRoot(B)
        // makes C the parent of A.
        parent = other.root
        return this
    }

    /** Returns the child element with the given [name], or null if not found. */
    fun findChild(name: String): Element? {
        // The index is keyed by each child's node tag, so name is matched against tags, and the
        // position is read back from this node's own children.
        val i = ensureIndex().lookup(name) ?: return null
        return children.getOrNull(i)
    }

    /** Returns the index of the child with the given [name], or null. */
    fun indexOf(name: String): Int? = ensureIndex().lookup(name)

    /**
     * Copies [other]'s active styles, child index, layout cache, and binding cache onto this
     * node. Returns this node for chaining.
     */
    fun copyStylesFrom(other: LayoutNode): LayoutNode {
        // Takes other's effective set, meaning its override if it has one. If other has not
        // computed its layout yet, null is copied, and this node later computes its layout from
        // its own key and children using the borrowed index.
        overrideStyles = other.styles
        index = other.ensureIndex()
        cachedLayout = other.cachedLayout
        cachedBindings = other.cachedBindings
        return this
    }

    /**
     * Copies [other]'s child index, layout cache, and rule index onto this node without
     * copying its styles or bindings. Returns this node for chaining.
     */
    fun copyLayoutFrom(other: LayoutNode): LayoutNode {
        index = other.ensureIndex()
        cachedLayout = other.cachedLayout
        cachedRules = other.cachedRules
        return this
    }

    private fun computeLayout(): ItemIndex2 {
        // A key that matches no child tag yields an empty layout instead of failing.
        val origin = ensureIndex().lookup(key) ?: return ItemIndex2(emptyList())
        val cells = ArrayList<Cell>()
        val focusables = ArrayList<Int>()
        // Parent -1 marks the origin cell as having no parent.
        collectLayout(mutableSetOf(), this, cells, focusables, origin, -1)
        return ItemIndex2(cells, focusables)
    }

    public companion object {
        private fun collectLayout(
            visited: MutableSet<Int>,
            node: LayoutNode,
            cells: MutableList<Cell>,
            focusables: MutableList<Int>,
            index: Int,
            parent: Int
        ) {
            // Stops on an index already seen, which breaks cycles and keeps the first parent for
            // an element reached twice.
            if (!visited.add(index)) return
            val child = node.children[index]
            // For a Scroll element, each sub child that resolves to an index and has a pixel
            // dimension becomes an entry. For example, index 3 with a 12-pixel dimension becomes
            // IndexedFloat(3, 12f); any other sub child is dropped.
            val contentGroup = if (child.node.kind == ElementType.Scroll) {
                val target = child.node.tag
                val children = child.node.children.mapNotNull { sub ->
                    val subIndex = node.ensureIndex().lookup(sub.name) ?: return@mapNotNull null
                    val offset = sub.geometry.height as? Dimension.Pixels ?: return@mapNotNull null
                    IndexedFloat(subIndex, offset.value)
                }
                ContentGroup(target, children)
            } else {
                null
            }
            // Each cell is added before its descendants, so cells come out in pre-order with the
            // origin first.
            cells.add(Cell(index, parent, contentGroup))
            if (child.node.props.isSelectable) {
                focusables.add(index)
            }
            child.node.children.forEach { sub ->
                val subIndex = node.ensureIndex().lookup(sub.name) ?: return@forEach
                collectLayout(visited, node, cells, focusables, subIndex, index)
            }
        }
    }
}
