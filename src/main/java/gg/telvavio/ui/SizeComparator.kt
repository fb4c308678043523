/*
 * Orders pairs ascending by how many tags their FrameSpec carries, ignoring the first component.
 */
package gg.telvavio.ui

import kotlin.comparisons.compareValues

class SizeComparator<T> : Comparator<Pair<T, FrameSpec>> {

    override fun compare(left: Pair<T, FrameSpec>, right: Pair<T, FrameSpec>): Int =
        compareValues(left.second.tags.size, right.second.tags.size)
}
