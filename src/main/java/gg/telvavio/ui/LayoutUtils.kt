/*
 * Finds the scroll container that a scrollbar-like element drives and turns that container's
 * scroll position into a ratio from 0 to 1. Target lookup first tries a binding key and then falls
 * back to names built from a "-scrollbar" suffix. The ratio divides a linked offset, taken from
 * the first child's expected placement against its actual position, by the scrollable range. That
 * range comes from the declared extent for vertical scrolling, or otherwise from the far edges of
 * the visible content.
 */
package gg.telvavio.ui

import kotlin.math.max

/**
 * A square rect counts as vertical.
 */
fun Element.orientation(): Orientation2 =
    if (rect.height >= rect.width) Orientation2.Vertical else Orientation2.Horizontal

/**
 * Only scroll-kind children are matched by binding key, and the name fallback also accepts only
 * scroll-kind results.
 */
fun LayoutNode.findScrollTarget(element: Element): Element? {
    val scrolls = children.asSequence().filter { it.isScrollElement() }
    return resolveScrollTargetIn(element, scrolls) { findChild(it) }
}

fun resolveScrollTargetIn(
    element: Element,
    scrolls: Sequence<Element>,
    findChild: (String) -> Element?,
): Element? {
    // 1. Match by binding key
    element.attribute.binding?.let { binding ->
        val key = binding.mapString()
        if (key != null) {
            // The first scroll whose binding or fallback key equals the element's key wins;
            // literal keys map to null and never match.
            val exactMatch = scrolls.firstOrNull { scroll ->
                scroll.attribute.layout.endSpacing.mapString() == key ||
                    scroll.attribute.layout.startSpacing.mapString() == key
            }
            if (exactMatch != null) return exactMatch
        }
    }

    // 2. Fall back to name-based search
    val name = element.attribute.name
    if (!name.endsWith("-scrollbar")) return null
    val prefix = name.removeSuffix("-scrollbar")
    // For "list-scrollbar" the candidates are tried in the order list, list-grid, list-scroll and
    // list-scroll-container, and the first scroll-kind one wins.
    for (candidate in listOf(prefix, "$prefix-grid", "$prefix-scroll", "$prefix-scroll-container")) {
        val found = findChild(candidate)
        if (found?.attribute?.kind == WidgetKind.Scroll) return found
    }
    return null
}

fun LayoutNode.findScrollTargetName(element: Element): String? = findScrollTarget(element)?.attribute?.name

fun LayoutNode.scrollRatio(element: Element, orientation: Orientation2): Float =
    computeScrollRatio(element, orientation) { findChild(it) }

fun computeScrollRatio(
    element: Element,
    orientation: Orientation2,
    findChild: (String) -> Element?,
): Float {
    if (orientation == Orientation2.Vertical) {
        // The range is the scaled extent minus the visible height: extent 500, scale 1 and height
        // 200 give 300, so an offset of 150 yields 0.5.
        val extent = element.attribute.props.contentHeight?.let { max(it * element.scale - element.rect.height, 0f) }
        if (extent != null) {
            val off = computeLinkedOffset(element, Orientation2.Vertical, findChild)
            // A range of zero or less gives 0, which avoids dividing by zero.
            return if (extent <= 0f) 0f else (off / extent).coerceIn(0f, 1f)
        }
    }

    // Horizontal scrolling, or a vertical element with no extent, measures its range from the
    // visible content instead.
    val names = element.attribute.collectScrollNames()
    val children = names.mapNotNull(findChild).filter { it.isVisible }
    if (children.isEmpty()) return 0f

    val offset = computeLinkedOffset(element, orientation, findChild)
    val maxContent = when (orientation) {
        // With a child ending at 350, an offset of 50 and an element ending at 300, the range is
        // 100 and the ratio is 0.5.
        Orientation2.Horizontal -> children.maxOf { it.rect.x + it.rect.width + offset }
        Orientation2.Vertical -> children.maxOf { it.rect.y + it.rect.height + offset }
    }
    val origin = when (orientation) {
        Orientation2.Horizontal -> element.rect.x + element.rect.width
        Orientation2.Vertical -> element.rect.y + element.rect.height
    }
    val range = max(maxContent - origin, 0f)
    return if (range <= 0f) 0f else (offset / range).coerceIn(0f, 1f)
}

/**
 * Returns how far the first child sits before the position its placement asks for, in screen units
 * and floored at zero: element y 100, Pixels 20, scale 1 and child y 60 give 60.
 */
private fun computeLinkedOffset(element: Element, orientation: Orientation2, findChild: (String) -> Element?): Float {
    val scale = max(element.scale, 0.01f)
    val firstChild = element.attribute.children.firstOrNull()?.let { findChild(it.name) }
    if (firstChild != null) {
        return when (orientation) {
            Orientation2.Horizontal -> {
                val parentW = element.rect.width / scale
                val childW = firstChild.rect.width / scale
                max(
                    element.rect.x +
                        resolveLength(firstChild.attribute.geometry.x, parentW, childW) *
                        scale - firstChild.rect.x,
                    0f
                )
            }
            Orientation2.Vertical -> {
                val parentH = element.rect.height / scale
                val childH = firstChild.rect.height / scale
                max(
                    element.rect.y +
                        resolveLength(firstChild.attribute.geometry.y, parentH, childH) *
                        scale - firstChild.rect.y,
                    0f
                )
            }
        }
    }
    // When the first child can't be resolved, fall back to the element's own stored offset, scaled.
    return resolveBasePadding(element, orientation) * scale
}

/**
 * Horizontal scrolling reads the scroll-x value; vertical prefers the fixed content offset, then
 * the scroll-y value. A binding contributes its fallback value.
 */
private fun resolveBasePadding(element: Element, orientation: Orientation2): Float =
    when (orientation) {
        Orientation2.Horizontal -> element.attribute.layout.startSpacing.mapFloat()
        Orientation2.Vertical -> element.attribute.props.contentOffset
            ?: element.attribute.layout.endSpacing.mapFloat()
    }

private fun Attribute.collectScrollNames(): Set<String> {
    val names = mutableSetOf<String>()
    // Names of scroll, pinned or hidden children are still added, but their descendants are not
    // visited.
    fun walk(attr: Attribute) {
        for (child in attr.children) {
            names.add(child.name)
            if (!child.isScrollContainer()) walk(child)
        }
    }
    walk(this)
    return names
}

/** Elements whose children are not walked when collecting scroll content names. */
private fun Attribute.isScrollContainer(): Boolean =
    kind == WidgetKind.Scroll || props.isPinned || props.isHidden

/** Resolves a placement to an offset, given the parent's and the child's size. */
private fun resolveLength(placement: Dimension, parentSize: Float, childSize: Float): Float = when (placement) {
    is Dimension.Pixels -> placement.value
    is Dimension.Percent -> parentSize * placement.value
    // Parent 100 and child 40 give an offset of 30.
    Dimension.Center -> (parentSize - childSize) / 2f
    is Dimension.Named -> placement.value
    is Dimension.Em, Dimension.Auto, is Dimension.Fill, is Dimension.Ratio -> 0f
}

private fun Element.isScrollElement(): Boolean =
    attribute.kind == WidgetKind.Scroll

private fun Bindable<Float>.mapString(): String? = when (this) {
    is TextValue.Fallback -> key
    else -> null
}

private fun Bindable<Float>.mapFloat(): Float = when (this) {
    is TextValue.Resolved -> value
    is TextValue.Fallback -> fallback
}
