/*
 * Orders ReactionCount values by their reaction's ordinal, so enum declaration order decides.
 */
package gg.telvavio.ui.components

class OrdinalComparator<T> : Comparator<ReactionCount> {
    override fun compare(
        first: ReactionCount,
        second: ReactionCount,
    ): Int = compareValues(first.reaction.ordinal, second.reaction.ordinal)
}
