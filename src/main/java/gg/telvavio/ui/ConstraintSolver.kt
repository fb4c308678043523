/*
 * Scrolls a chain of linked containers so that a span inside one element comes into view. It walks
 * the element's link chain outward and, for each linked target, reads or computes that target's
 * current scroll extent and clamps it to a maximum. It then shifts the extent just enough to bring
 * the span inside the target's visible window. Each shift is also applied to the span, so later
 * links in the chain see the span where it now sits.
 */
package gg.telvavio.ui

import kotlin.math.max

/**
 * Adjusts the scroll offsets of the containers chained above [elementName] so
 * that the span [start]..[end] comes into view, returning the adjusted
 * per-element reservations if anything changed (null otherwise).
 */
fun adjustPositions(
    node: LayoutNode,
    elementName: String,
    start: Float,
    end: Float,
    baseReservations: Map<String, Vec2>,
): MutableMap<String, Vec2>? {
    val selfIndex = node.indexOf(elementName) ?: return null
    val current = node.children[selfIndex]
    val group = node.layout

    // Chain of linked indices, starting with the element's own index.
    val chain = buildList {
        // Follows each cell's next link until it is missing; a missing link yields -1, which ends
        // the loop.
        var i = selfIndex
        while (i >= 0) {
            add(i)
            i = group.index[i]?.parent ?: -1
        }
    }

    var reservations: MutableMap<String, Vec2>? = null
    var adjStart = start
    var adjEnd = end

    // The element's own index is skipped, so only the containers linked above it are scrolled.
    for (targetIndex in chain.drop(1)) {
        run {
            val cell = group.index[targetIndex] ?: return@run
            val column = cell.contentGroup ?: return@run
            val target = node.children[targetIndex]

            val targetExtent = target.props.contentHeight ?: return@run
            val ratio = max(target.scale, 0.01f)
            // Gives the largest allowed extent, floored at zero; the scale is floored at 0.01 so
            // that the division can't blow up.
            val defaultExtent = max(
                targetExtent - target.rect.height / ratio +
                    (target.props.padding ?: 0f) +
                    (target.props.padding ?: 0f),
                0f
            )

            val currentExtentOriginal = baseReservations[column.name]?.y
                ?: computeConstraintValue(node, target, column, ratio, defaultExtent)
            val currentExtent = currentExtentOriginal.coerceIn(0f, defaultExtent)

            // Tallest visible element of the column's group, outside the chain,
            // whose horizontal span overlaps the current element.
            val maxRowHeight = group.index.keys
                .asSequence()
                .filter { it !in chain }
                .map { node.children[it] }
                .filter { other ->
                    other.isVisible && other.attribute.group == column.name &&
                        other.rect.x < current.rect.x + current.rect.width &&
                        current.rect.x < other.rect.x + other.rect.width
                }
                .maxOfOrNull { it.rect.height } ?: 0f

            // Rows of the group that overlap the element horizontally hide the top of the window,
            // so the window starts below the tallest of them.
            val visibleStart = target.rect.y + maxRowHeight
            val visibleEnd = target.rect.y + target.rect.height
            // The end is checked first, so a span taller than the window is aligned by its end.
            // For example, with scale 1, visibleEnd 100 and adjEnd 130, delta is 30.
            val delta = when {
                adjEnd > visibleEnd -> adjEnd - visibleEnd
                adjStart < visibleStart -> adjStart - visibleStart
                else -> 0f
            }.let { it / max(target.scale, 0.01f) }

            // With currentExtent 10, delta 30 and defaultExtent 200, newExtent is 40; clamping can
            // cancel the change, and the target is then skipped.
            val newExtent = (currentExtent + delta).coerceIn(0f, defaultExtent)
            if (newExtent == currentExtent) return@run

            // Converts the clamped change back to screen units, so the span moves only as far as
            // the target actually scrolled.
            val appliedDelta = (newExtent - currentExtent) * max(target.scale, 0.01f)
            adjStart -= appliedDelta
            adjEnd -= appliedDelta

            // The copy is made only on the first change, which keeps the result null when nothing
            // moved.
            if (reservations == null) reservations = baseReservations.toMutableMap()
            val downstream = baseReservations[column.name] ?: Vec2()
            reservations!![column.name] = downstream.copy(y = newExtent)
        }
    }
    return reservations
}

/**
 * The scroll extent [target] shows while [baseReservations] hold none for its [column]: the end of
 * its content for a container that starts at the end, else the top.
 */
private fun computeConstraintValue(node: LayoutNode, target: Element, column: ContentGroup, ratio: Float, defaultExtent: Float): Float =
    if (target.props.scrollToEnd) defaultExtent else 0f
