/*
 * Orders Element values by ascending rank through the standard compareValues.
 */
package gg.telvavio.ui

import kotlin.comparisons.compareValues

internal class RankComparator : Comparator<Element> {
    override fun compare(first: Element, second: Element): Int = compareValues(first.rank, second.rank)
}
