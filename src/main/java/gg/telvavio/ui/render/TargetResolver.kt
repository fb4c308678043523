/*
 * Results are memoized by id alone, never cleared, and never checked against the tree passed in.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Attribute as ItemSpec
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.action

// Finds the last targetable item whose spec tree contains the given id and
// caches that item's spec id (or null) per requested id.
class TargetResolver {
    private val cache = HashMap<String, String?>()

    fun resolveLabel(tree: LayoutTree, id: String): String? {
        // containsKey makes a cached null count as a hit, so a miss is not searched for again.
        if (cache.containsKey(id)) return cache[id]
        val hit = tree.children.lastOrNull { item ->
            (item.action != null || item.isInteractive) && containsLabel(item.spec, id)
        }
        val label = hit?.spec?.id
        cache[id] = label
        return label
    }

    /**
     * A depth-first search over the spec and all its descendants.
     */
    private fun containsLabel(item: ItemSpec, id: String): Boolean {
        if (item.id == id) return true
        return item.children.any { containsLabel(it, id) }
    }
}
