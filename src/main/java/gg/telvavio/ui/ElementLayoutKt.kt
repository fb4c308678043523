/*
 * Keeps visible popups inside the window after layout. arrangePopups picks the popups, sets aside
 * those tied to tooltips and pairs each remaining one with an anchor. It hands each to placePopup,
 * which writes moved copies into a shared id-keyed map, and shiftSubtree carries the move down the
 * popup's whole subtree. The result list is read back from that map in the original element order.
 * A PlacementMap, when given, remembers whether each popup last sat above or below its anchor, so
 * the popup keeps that side across passes.
 */
package gg.telvavio.ui

/**
 * Repositions visible popups (action popovers and context menus) so they stay inside the window bounds.
 * A popup's anchor is the visible [ElementType.SelectBox] or [ElementType.Anchor] whose paired child names it,
 * else the visible element named by its [ElementProps.anchorId]. A popup without an anchor is only moved if it is
 * a context menu or pinned. Returns [elements] itself when there is no popup to place.
 */
fun arrangePopups(elements: List<Element>, size: Size, overrides: Map<String, Vec2> = emptyMap(),
                  placements: PlacementMap? = null): List<Element> {
    val popups = elements.filter { it.isVisible && isPopupKind(it.node.kind) }
    // Keep stored placements only for the popups that are currently visible.
    placements?.retainKeys(popups.map { it.node.id }.toSet())
    // Pruning runs before this return, so stored sides of closed popups are dropped even when no
    // popup remains.
    if (popups.isEmpty()) return elements

    // Popups listed as children of a tooltip, and tooltip-style popups, are left where they are.
    val tooltipTargets = elements.filter { it.node.kind == ElementType.Tooltip }
        .flatMapTo(LinkedHashSet()) { it.node.children.map { attr -> attr.id } }

    // A popup is also skipped when it is presented as a Tooltip widget, whatever its node kind.
    val candidates = popups.filter { it.node.id !in tooltipTargets && it.node.props.widget != Widget.Tooltip }
    // Returning the same list instance lets arrangeContainer detect, by identity, that nothing
    // needs copying.
    if (candidates.isEmpty()) return elements

    val byId = elements.associateBy { it.node.id }
    // current starts as a copy of byId, and placePopup replaces its entries with moved copies;
    // anchors are still looked up by their original rects.
    val current = HashMap(byId)

    val anchorFor = HashMap<String, Element>()
    for (anchor in elements.filter {
        it.isVisible && (it.node.kind == ElementType.SelectBox || it.node.kind == ElementType.Anchor)
    }) {
        for (attr in anchor.node.children)
            // If several anchors list the same child id, the last one in element order wins.
            if (isPairedKind(anchor.node.kind, attr.kind)) anchorFor[attr.id] = anchor
    }

    // The first floating element with a non-empty rect caps the right edge of the bounds; for
    // example, a floating rect at x 100 with width 300 in an 800-wide window gives bounds 400
    // wide. The height is always the full window height.
    val window = elements.firstOrNull { it.config.isFloating && it.rect.width > 0f && it.rect.height > 0f }
    val windowBounds = Rect(0f, 0f, window?.let { (it.rect.x + it.rect.width).coerceAtMost(size.width) } ?: size.width, size.height)

    for (popup in candidates) {
        val anchor = anchorFor[popup.node.id]
            ?: popup.config.anchorId?.let { byId[it] }?.takeIf { it.isVisible }
        // Unanchored action popovers stay where they are unless they are pinned.
        if (anchor == null && popup.node.kind != ElementType.ContextMenu && !popup.config.isPinned) continue
        placePopup(popup, anchor, windowBounds, current, overrides, placements)
    }
    // getValue cannot fail, because current holds an entry for every element id.
    return elements.map { current.getValue(it.node.id) }
}

private fun placePopup(popup: Element, anchor: Element?, windowBounds: Rect,
                       current: MutableMap<String, Element>, overrides: Map<String, Vec2>,
                       placements: PlacementMap?) {
    // The popup is read from the map, not from the parameter, so any moves already written there
    // are seen.
    val captured = current[popup.node.id] ?: return
    val initial = captured.rect
    val distance = anchor?.rect ?: initial
    // The reference rect is the anchor's, or the popup's own when it has no anchor; if that rect
    // lies wholly above or below the bounds, the popup is left unchanged.
    if (distance.y >= windowBounds.y + windowBounds.height || distance.y + distance.height <= windowBounds.y) return

    val boundsBottom = windowBounds.y + windowBounds.height
    var newX: Float
    var newY: Float
    var newHeight = initial.height

    // The half-pixel tolerance lets a popup touching the anchor's edge count as below or above it;
    // a popup overlapping its anchor is neither and falls to the clamping branches.
    val belowAnchor = anchor != null && initial.y >= anchor.rect.y + anchor.rect.height - 0.5f
    val aboveAnchor = anchor != null && initial.y + initial.height <= anchor.rect.y + 0.5f
    if (anchor != null && (belowAnchor || aboveAnchor)) {
        val belowTop = anchor.rect.y + anchor.rect.height
        // The gap is kept when the popup flips sides; for example, an anchor at y 100 with height
        // 20 and a popup at y 124 gives belowAnchor with gap 4, so topBelow is 124 and topAbove is
        // 96 minus the popup height.
        val gap = if (belowAnchor) initial.y - belowTop else anchor.rect.y - (initial.y + initial.height)
        val topBelow = belowTop + gap
        val topAbove = anchor.rect.y - gap - initial.height
        val fitsBelow = topBelow + initial.height <= boundsBottom
        val fitsAbove = topAbove >= windowBounds.y
        // Prefer the stored side, then the side it opened on, then whichever side fits; else pin to the top.
        val stored = placements?.placementOf(popup.node.id)
        newY = when {
            stored == Placement.Above && fitsAbove -> topAbove
            stored == Placement.Below && fitsBelow -> topBelow
            belowAnchor && fitsBelow -> topBelow
            aboveAnchor && fitsAbove -> topAbove
            fitsAbove -> topAbove
            fitsBelow -> topBelow
            else -> windowBounds.y
        }
        // Neither side fits: shrink

        if (!fitsBelow && !fitsAbove) {
            newHeight = minOf(initial.height, windowBounds.height)
        }

        if ((fitsBelow || fitsAbove) && placements != null) {
            // A side is recorded only when one fits; newY equal to topAbove is stored as Above and
            // anything else as Below.
            placements.setPlacement(popup.node.id, if (newY == topAbove) Placement.Above else Placement.Below)
        }
    } else if (initial.height > windowBounds.height) {
        newY = windowBounds.y // Taller than the window: pin to the top and clip.
        newHeight = windowBounds.height
    } else {
        // coerceIn needs a valid range, which holds here because this branch runs only when the
        // popup is no taller than the bounds.
        newY = initial.y.coerceIn(windowBounds.y, boundsBottom - initial.height)
    }

    // Keep the popup horizontally inside the window.
    newX = initial.x.coerceIn(windowBounds.x, (windowBounds.x + windowBounds.width - initial.width).coerceAtLeast(windowBounds.x))
    val dx = newX - initial.x
    val dy = newY - initial.y

    // When clipped, the first Scroll child gets the remaining height and its offset is clamped to the new range.
    val scrollChild = if (newHeight < initial.height) popup.node.children.firstOrNull { it.kind == ElementType.Scroll } else null
    val scrollRect = scrollChild?.let { current[it.id]?.rect }
    // The scroll child keeps the height left below its own top; for example, a popup clipped to
    // 300 with its scroll child starting 40 below the popup top gives an extent of 260, never
    // below 0.
    val scrollExtent = scrollRect?.let { (newHeight - (it.y - initial.y)).coerceAtLeast(0f) }
    // The current scroll offset is read from the `overrides` map.
    val scrollOffset = if (scrollChild != null && scrollRect != null && scrollExtent != null) {
        // The content length is the fixed content height, else the child's height, and the offset
        // is clamped to 0 through content length minus extent.
        val maxScroll = scrollChild.props.contentHeight ?: scrollRect.height
        (overrides[scrollChild.id]?.y ?: 0f).coerceIn(0f, (maxScroll - scrollExtent).coerceAtLeast(0f))
    } else 0f

    // When nothing moved or shrank, the scroll offset is not applied either.
    if (dx == 0f && dy == 0f && newHeight == initial.height) return
    // extra starts at 0; the scroll offset only enters below the scroll child.
    shiftSubtree(current, scrollChild, scrollOffset, dx, dy, popup.node, extra = 0f)
    if (newHeight < initial.height) {
        // Store the clipped heights on the popup and its scroll child.
        current[popup.node.id]?.let { current[popup.node.id] = it.copy(rect = it.rect.copy(height = newHeight)) }
        if (scrollChild != null && scrollExtent != null)
            current[scrollChild.id]?.let { current[scrollChild.id] = it.copy(rect = it.rect.copy(height = scrollExtent)) }
    }
}

/** Arranges the popups among [node]'s children within [node]'s size; returns [node] itself if there was nothing to arrange. */
fun arrangeContainer(node: LayoutNode, placements: PlacementMap?): LayoutNode {
    val arranged = arrangePopups(node.children, node.size, placements = placements)
    // The identity check keeps the original node when arrangePopups returned its input list
    // unchanged.
    return if (arranged === node.children) node else node.copy(children = arranged)
}

/** Moves [node] and its subtree by ([dx], [dy]) plus [extra] on y; descendants of [scrollChild] are also shifted up
 * by [scrollOffset]. */
private fun shiftSubtree(current: MutableMap<String, Element>, scrollChild: Attribute?, scrollOffset: Float,
                         dx: Float, dy: Float, node: Attribute, extra: Float) {
    current[node.id]?.let {
        current[node.id] = it.copy(rect = it.rect.copy(x = it.rect.x + dx, y = it.rect.y + dy + extra))
    }
    // Everything strictly below the scroll child scrolls by the scroll offset.
    val childExtra = if (node.id == scrollChild?.id) extra - scrollOffset else extra
    for (child in node.children) shiftSubtree(current, scrollChild, scrollOffset, dx, dy, child, childExtra)
}

/** Action popovers and context menus are the popups. */
private fun isPopupKind(kind: ElementType) = kind == ElementType.ActionPopover || kind == ElementType.ContextMenu

/** Whether an element of kind [kind] anchors a child of kind [attrKind]: select boxes anchor action popovers,
 * anchors anchor context menus. */
private fun isPairedKind(kind: ElementType, attrKind: ElementType): Boolean = when (kind) {
    ElementType.SelectBox -> attrKind == ElementType.ActionPopover
    ElementType.Anchor -> attrKind == ElementType.ContextMenu
    else -> false
}
