/*
 * Positions found in the PackedRecordTable return an item rebuilt by LayoutUtils2.applyInsets.
 * Positions not in the table return the stored item unchanged. Width lookups read a map built by
 * LayoutUtils2.createIndexMap.
 */
package gg.telvavio.ui

import java.util.RandomAccess
import kotlin.collections.AbstractList

// List view whose indexed items are rewritten lazily on first access and then cached.
// Text widths are computed once, on first lookup.
class LazyItemList(
    val items: List<Item>,
    val index: PackedRecordTable,
) : AbstractList<Item>(), TextWidthMeasurer, RandomAccess {

    /**
     * Holds one slot per table entry, indexed by the findIndex result rather than by list
     * position.
     */
    private val cache = arrayOfNulls<Item>(index.size)

    /**
     * Built without any locking on the first measureWidth call that finds a non-empty table.
     */
    private val lazyMetrics: Map<String, Float> by lazy(LazyThreadSafetyMode.NONE) {
        createIndexMap(index, items)
    }

    override val size: Int get() = items.size

    fun itemAt(position: Int): Item {
        val h = index.findIndex(position)
        if (h < 0) return items[position]
        return cache[h] ?: applyInsets(index, h, items[position]).also { cache[h] = it }
    }

    override fun get(position: Int): Item = itemAt(position)

    override fun measureWidth(text: String): Float {
        // An empty table returns 0 without ever building the map; unknown text also measures 0.
        if (index.size == 0) return 0f
        return lazyMetrics[text] ?: 0f
    }

    override fun contains(element: Item): Boolean = super.contains(element)

    override fun indexOf(element: Item): Int = super.indexOf(element)

    override fun lastIndexOf(element: Item): Int = super.lastIndexOf(element)
}
