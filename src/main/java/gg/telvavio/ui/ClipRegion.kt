/*
 * Tests whether an element's rect escapes a clip region made of an outer bounds rect and an inner
 * target rect with rounded corners. The inside factory builds the region from the first node.
 * extendsBeyondTarget handles rects that spill past bounds while still partly overlapping it.
 * collidesWithCorner handles large rects kept within bounds that cross the target's edges or
 * corner arcs, and isOccluding applies it only to rects lying at least 90% inside bounds. Overlay
 * element types and locked items never count.
 */
package gg.telvavio.ui

class ClipRegion(
    private val bounds: Rect,
    val target: Rect,
    val radius: Float,
) {
    fun extendsBeyondTarget(element: Element, rect: Rect): Boolean {
        if (isOverlay(element)) return false
        if (element.item.state.isLocked) return false
        if (rect.width <= 0f || rect.height <= 0f) return false
        // A rect at least 60% of bounds in both dimensions is rejected here; with bounds 100x100,
        // a 60x70 rect stops but a 59x100 one goes on.
        if (rect.width >= bounds.width * 0.6f && rect.height >= bounds.height * 0.6f) {
            return false
        }

        val l = rect.x
        val t = rect.y
        val r = rect.x + rect.width
        val b = rect.y + rect.height
        // The 1-unit slack keeps rects sitting on the bounds edge, give or take rounding, from
        // counting as outside.
        val nearBounds = l < bounds.x - 1f || t < bounds.y - 1f ||
            r > bounds.x + bounds.width + 1f || b > bounds.y + bounds.height + 1f
        if (!nearBounds) return false

        val ix = minOf(r, bounds.x + bounds.width) - maxOf(l, bounds.x)
        val iy = minOf(b, bounds.y + bounds.height) - maxOf(t, bounds.y)
        if (ix <= 0f || iy <= 0f) return false
        // Mostly-inside rects are rejected: a 10x10 rect with 90 of its 100 units inside bounds
        // exceeds 85 and returns false.
        if (ix * iy > rect.width * rect.height * 0.85f) return false

        return l < target.x || t < target.y ||
            r > target.x + target.width || b > target.y + target.height
    }

    fun isOccluding(element: Element, rect: Rect): Boolean {
        val ix = minOf(rect.x + rect.width, bounds.x + bounds.width) - maxOf(rect.x, bounds.x)
        val iy = minOf(rect.y + rect.height, bounds.y + bounds.height) - maxOf(rect.y, bounds.y)
        if (ix <= 0f || iy <= 0f) return false
        // Under 90% of the rect's area inside bounds means no occlusion, for example 80 of 100
        // units.
        if (ix * iy < rect.width * rect.height * 0.9f) return false
        return collidesWithCorner(element, rect)
    }

    fun collidesWithCorner(element: Element, rect: Rect): Boolean {
        if (isOverlay(element)) return false
        if (element.item.state.isLocked) return false
        if (rect.width <= 0f || rect.height <= 0f) return false

        val l = rect.x
        val t = rect.y
        val r = rect.x + rect.width
        val b = rect.y + rect.height
        // A rect needs at least one side of 60% of bounds and must lie within bounds plus 1 unit
        // to be considered.
        if (rect.width < bounds.width * 0.6f && rect.height < bounds.height * 0.6f) return false
        if (l < bounds.x - 1f || t < bounds.y - 1f ||
            r > bounds.x + bounds.width + 1f || b > bounds.y + bounds.height + 1f
        ) return false

        val crossesBody = l < target.x - 0.5f || t < target.y - 0.5f ||
            r > target.x + target.width + 0.5f || b > target.y + target.height + 0.5f
        if (crossesBody) return true

        val rr = radius
        // A radius of 0.5 or less means square corners, so nothing inside the target box can hit
        // one.
        if (rr <= 0.5f) return false
        val clippedX = target.x + rr
        val clippedY = target.y + rr
        val clippedR = target.x + target.width - rr
        val clippedB = target.y + target.height - rr
        // Each clause picks a corner square the rect corner enters, then tests it against the arc;
        // with target at (0,0) and radius 10, point (2,2) gives 8²+8²=128 > 10.5²=110.25, so true.
        return (l < clippedX && t < clippedY && outsideCorner(l, t, clippedX, clippedY)) ||
            (r > clippedR && t < clippedY && outsideCorner(r, t, clippedR, clippedY)) ||
            (l < clippedX && b > clippedB && outsideCorner(l, b, clippedX, clippedB)) ||
            (r > clippedR && b > clippedB && outsideCorner(r, b, clippedR, clippedB))
    }

    // True when the point lies farther from the corner centre (cx, cy) than the rounded radius.
    private fun outsideCorner(px: Float, py: Float, cx: Float, cy: Float): Boolean {
        val dx = px - cx
        val dy = py - cy
        val rr = radius + 0.5f
        return dx * dx + dy * dy > rr * rr
    }

    private fun isOverlay(element: Element): Boolean = when (element.item.type) {
        ElementType.Tooltip,
        ElementType.ActionPopover,
        ElementType.ContextMenu,
        ElementType.Modal -> true
        else -> false
    }

    companion object {
        // Builds the clip region from the first node: its bounds, shrunk by the inset, with the corner radius reduced accordingly.
        fun inside(elements: List<Item.Node>): ClipRegion? {
            val parent = elements.firstOrNull() ?: return null
            val style = parent.style
            // Without a style only half the inset applies; the chrome width comes off the target's
            // height only.
            val inset = if (style != null) parent.inset else parent.inset / 2f
            val chromeBottom = style?.pattern?.width ?: 0f
            val target = parent.bounds
            val target2 = Rect(
                x = target.x + inset,
                y = target.y + inset,
                width = (target.width - inset * 2f).coerceAtLeast(0f),
                height = (target.height - chromeBottom - inset * 2f).coerceAtLeast(0f),
            )
            val radius = maxOf(
                parent.shadow.peak,
                parent.shadow.trough,
                parent.shadow.offsetY,
                parent.shadow.restPhase,
            ) - inset
            return ClipRegion(parent.bounds, target2, radius.coerceAtLeast(0f))
        }
    }
}
