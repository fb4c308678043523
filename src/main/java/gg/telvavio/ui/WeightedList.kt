/*
 * Wraps Items as a read-only random-access list, swapping entries named by a PackedRecordTable for
 * adjusted copies and answering width lookups from a string-to-weight map.
 */
package gg.telvavio.ui

import java.util.RandomAccess

class WeightedList(
    items: List<Item>,
    context: PackedRecordTable
) : AbstractList<Item>(), TextWidthMeasurer, RandomAccess {

    private val items: List<Item>
    private val weights: Map<String, Float>

    override val size: Int get() = items.size

    fun itemAt(index: Int): Item = items[index]

    override fun get(index: Int): Item = itemAt(index)

    /**
     * Strings absent from the map measure 0.
     */
    override fun measureWidth(s: String): Float = weights[s] ?: 0f

    init {
        // Replace the entries referenced by the table with their adjusted versions.
        val result = items.toMutableList()
        // Each table row names a slot in items, and that slot gets the adjusted item; unnamed
        // slots keep the original.
        for (i in 0 until context.size) {
            result[context.getIndex(i)] = applyInsets(context, i, items[context.getIndex(i)])
        }
        this.items = result
        // Here items is the constructor parameter, so the map is built from the unadjusted items.
        this.weights = createIndexMap(context, items)
    }
}
