/*
 * Orders progress records ascending by key using compareValues natural ordering.
 */
package gg.telvavio.ui

import kotlin.comparisons.compareValues

class ValueComparator<T> : Comparator<ProgressRecord> {

    override fun compare(left: ProgressRecord, right: ProgressRecord): Int =
        compareValues(left.key, right.key)
}
