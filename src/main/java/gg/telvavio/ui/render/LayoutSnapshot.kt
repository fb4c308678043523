/*
 * Scans a layout tree once to index the item ids with notable kinds, the names those kinds carry,
 * and where panels sit. The snapshot records the tree's token, and isOwnedBy compares that token
 * by reference, so a caller can tell whether the snapshot still matches a given tree.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ItemKind
import gg.telvavio.ui.LayoutTree

// Index of item kinds and names built from a layout tree, tied to the tree's
// identity token.
class LayoutSnapshot private constructor(
    val byName: Map<String, ItemKind>,
    val primary: Set<String>,
    val secondary: Set<String>,
    // Indices of items whose kind names a panel.
    val indices: IntArray,
    val tertiary: Set<String>,
    private val owner: Any?,
) {
    companion object Factory {
        fun of(tree: LayoutTree): LayoutSnapshot {
            val seen = HashSet<String>()
            val byName = HashMap<String, ItemKind>()
            val primary = HashSet<String>()
            val secondary = HashSet<String>()
            val tertiary = HashSet<String>()
            // Each panel appends by copying the array, so the cost grows with the square of the
            // number of panels.
            var indices = IntArray(0)
            for ((idx, item) in tree.items.withIndex()) {
                // For a repeated id, only its first occurrence feeds byName, primary and
                // secondary. Every occurrence still feeds indices and tertiary.
                val firstOcc = seen.add(item.spec.id)
                val panelKindName = item.spec.kind.panelName
                if (panelKindName != null) {
                    indices = indices + idx
                    tertiary.add(item.spec.id)
                    tertiary.add(panelKindName)
                    if (firstOcc) secondary.add(item.spec.id)
                }
                if (firstOcc) {
                    val s = item.spec.kind
                    // A link name counts only when its link target is set. The other three names
                    // count whenever they are non-null.
                    val names = s.let {
                        listOf<String?>(
                            if (it.linkTarget != null) it.linkName else null,
                            it.animationName,
                            it.panelName,
                            it.effectName,
                        ).filterNotNull()
                    }
                    // A kind with a link target but no names is still indexed in byName, while
                    // adding nothing to primary.
                    if (s.linkTarget != null || names.isNotEmpty()) {
                        byName[item.spec.id] = s
                        primary.addAll(names)
                    }
                }
            }
            return LayoutSnapshot(byName, primary, secondary, indices, tertiary, tree.token)
        }
    }

    /**
     * This is true for any tree whose token is the same object, even when its items differ.
     */
    fun isOwnedBy(tree: LayoutTree): Boolean = owner === tree.token
}
