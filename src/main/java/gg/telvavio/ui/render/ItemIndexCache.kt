/*
 * Returns a previously seen ItemList in place of a new one when both have the same tree revision,
 * the same element count and equal elements at recorded indices, so callers keep the older
 * instance. setItems stores the list. When every node's motion scale is zero, it also records the
 * indices of pinned Brush2 elements and of Brush2 elements bound to a ".value" path, and resolve
 * compares only those indices.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element
import gg.telvavio.ui.ItemList

class ItemIndexCache {
    private var lastItems: ItemList? = null
    private var anyAnimating = false
    private var changedIndices = IntArray(0)

    fun resolve(items: ItemList): ItemList {
        val last = lastItems
        // When there is no earlier list or the instance is the same, the code goes straight to
        // setItems, which returns early for the same instance.
        if (last != null && last !== items && anyAnimating) {
            val m0 = last.tree
            val m1 = items.tree
            if (m0.revision == m1.revision &&
                last.elements.size == items.elements.size &&
                indicesMatch(last.elements, items.elements)
            ) {
                return last
            }
        }
        setItems(items)
        return items
    }

    fun setItems(items: ItemList?) {
        if (items === lastItems) return
        lastItems = items
        // The cached list may only be reused while every node has a zero motion scale.
        anyAnimating = items != null && items.tree.nodes.all { it.props.motionScale == 0.0f }
        changedIndices = if (anyAnimating && items != null) {
            collectIndices(items.elements)
        } else {
            IntArray(0)
        }
    }

    private fun indicesMatch(
        oldItems: List<Element>,
        newItems: List<Element>,
    ): Boolean {
        return changedIndices.all { i ->
            val newEl = newItems[i]
            val collected = oldItems[i]
            newEl === collected || newEl == collected
        }
    }

    private fun collectIndices(items: List<Element>): IntArray {
        var idx: IntArray? = null
        var count = 0
        for (i in items.indices) {
            val el = items[i] as? Element.Brush2 ?: continue
            if (el.pinned || (el.binding != null && el.path.endsWith(".value"))) {
                if (idx == null) {
                    idx = IntArray(4)
                } else if (count == idx.size) {
                    // Storage starts at 4 slots and doubles when full, growing from 4 to 8 on the
                    // fifth match, and the result is trimmed to count.
                    idx = idx.copyOf(count * 2)
                }
                idx[count++] = i
            }
        }
        return if (idx == null) IntArray(0) else idx.copyOf(count)
    }
}
