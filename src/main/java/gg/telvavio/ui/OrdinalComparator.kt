/*
 * Orders layer placements ascending by their layer's ordinal, following declaration order.
 */
package gg.telvavio.ui

import kotlin.comparisons.compareValues

class OrdinalComparator<T> : Comparator<LayerPlacement> {

    override fun compare(left: LayerPlacement, right: LayerPlacement): Int =
        compareValues(left.layer.ordinal, right.layer.ordinal)
}
