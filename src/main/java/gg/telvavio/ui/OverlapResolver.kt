/*
 * Computes how far to shift a box so it stays inside a container with a margin and clear of
 * another box. avoidOverlap returns a zero shift when the boxes already intersect. Otherwise x is
 * only clamped to the container, while y goes through snapToEdge, which may move the box to the
 * other side of the second box.
 */
package gg.telvavio.ui

object OverlapResolver {
    fun avoidOverlap(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        otherX: Float,
        otherY: Float,
        otherWidth: Float,
        otherHeight: Float,
        containerWidth: Float,
        containerHeight: Float,
        margin: Float = 8f,
    ): Offset3 {
        // Strict comparisons, so boxes that merely touch count as apart.
        if (
            x < otherX + otherWidth &&
            x + width > otherX &&
            y < otherY + otherHeight &&
            y + height > otherY
        ) {
            return Offset3.Zero
        }

        val fittedX = clampToBounds(x, width, containerWidth, margin)
        val fittedY = snapToEdge(y, height, otherY, otherHeight, containerHeight, margin)
        return Offset3(fittedX - x, fittedY - y)
    }

    fun clampToBounds(value: Float, size: Float, containerSize: Float, margin: Float = 8f): Float {
        val minimum = margin
        val maximum = containerSize - margin - size
        // When the container is smaller than size plus both margins, for example 100 wide with
        // size 90 and margin 8 giving maximum 2, the result pins to the margin.
        return if (maximum < minimum)
            minimum
        else
            value.coerceIn(minimum, maximum)
    }

    // Keeps the position inside the container; if it does not fit, mirrors it to the other side
    // of the other span at the same gap.
    fun snapToEdge(
        position: Float,
        size: Float,
        otherPosition: Float,
        otherSize: Float,
        containerSize: Float,
        margin: Float,
    ): Float {
        if (position < otherPosition + otherSize && position + size > otherPosition)
            return clampToBounds(position, size, containerSize, margin)
        val minimum = margin
        val maximum = containerSize - margin - size
        if (position in minimum..maximum)
            return position

        // Gap is the distance between the spans, measured on the side where the box currently
        // sits.
        val gap = if (position >= otherPosition + otherSize)
            position - (otherPosition + otherSize)
        else
            otherPosition - (position + size)
        val after = otherPosition + otherSize + gap
        val before = otherPosition - size - gap
        val preferred = if (position >= otherPosition + otherSize) before else after
        return if (preferred in minimum..maximum)
            preferred
        else
            clampToBounds(
                if (otherPosition - gap - margin > containerSize - margin - after) before else after,
                size,
                containerSize,
                margin,
            )
    }
}
