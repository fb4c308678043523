/*
 * Maps a pointer position in a laid-out widget tree to the element, command or scroll container it
 * should act on, and works out scroll offsets for wheel, gesture and scrollbar-drag input. Every
 * public entry point first gets a HitTester from indexFor, which rebuilds or reuses a cached index
 * for the tree. Lookups then use the hit-test id set at the point, and a set of predicate helpers,
 * to choose a matching element. Scroll methods return an updated copy of the offsets map and never
 * change the map passed in. resolveSnapName, which the scroll path also calls, overwrites
 * primaryName and secondaryName on every call.
 */
package gg.telvavio.ui

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max

/**
 * Commands are only returned when their id is in knownIds. The set is also passed to
 * buildSliderUpdate and to the companion predicates through the resolver.
 */
class TargetResolver(private val knownIds: Set<String>) {
    /**
     * The tree and index built from it by updateIndex. They are replaced together, except when the
     * index is reused for a structurally equal tree.
     */
    private var cachedTree: LayoutNode? = null
    private var cachedIndex: HitTester? = null
    /**
     * Counts how many times a new HitTester has been built. It does not change when the cached
     * index is reused or re-laid-out.
     */
    var cacheVersion: Int = 0
        private set
    /**
     * Passed to the index as its focused id before every lookup, so a change takes effect on the
     * next call of any method.
     */
    var anchorName: String? = null
    /**
     * Container chosen by the last scroll gesture and that gesture's time, used by
     * resolveRecentName to keep later events on the same container.
     */
    private var lastName: String? = null
    private var lastTime = 0L
    /**
     * Written as a side effect of resolveSnapName. It is the action, chain, scroll or snap element
     * under the point.
     */
    var primaryName: String? = null
        private set
    /**
     * Written as a side effect of resolveSnapName. It is the scrollbar or slider under the point,
     * or null.
     */
    var secondaryName: String? = null
        private set

    fun hasTargetAt(tree: LayoutNode, x: Float, y: Float): Boolean {
        val index = indexFor(tree)
        return index.isCovered(x, y)
    }

    fun findNameAt(tree: LayoutNode, x: Float, y: Float): String? {
        val index = indexFor(tree)
        val topIds = index.hitTestIds(x, y)
        // Returns the first flagged element that is hoverable, enabled, visible, contains the
        // point and is within the hit-test ids.
        return index.findFirstFlagged { isInteractiveMatch(x, y, index, topIds, it) }?.attribute?.name
    }

    /**
     * Returns only the name of a slider with a bound target. For any emphasis other than Primary
     * it is always null.
     */
    fun resolveNameAt(tree: LayoutNode, x: Float, y: Float, emphasis: ButtonEmphasis = ButtonEmphasis.Primary): String? {
        val index = indexFor(tree)
        return findSecondaryCandidate(index, x, y, emphasis)?.attribute?.name
    }

    fun hasHoverTarget(tree: LayoutNode, x: Float, y: Float): Boolean {
        val index = indexFor(tree)
        return index.findFirstFlagged { isHoverable(x, y, index, it) } != null
    }

    fun resolveTarget(tree: LayoutNode, x: Float, y: Float, emphasis: ButtonEmphasis = ButtonEmphasis.Primary): Command? {
        val index = indexFor(tree)
        // Checks in a fixed order: a chip item bound to a known command, then a slider update,
        // then a command bound directly to an element, then a group's reveal tooltip. The first
        // one found wins.
        findBoundTarget(index, x, y, emphasis)?.let { return it.withPointer(x, y, emphasis) }
        val targetCommand = resolvePrimaryTarget(tree, x, y, emphasis)
        if (targetCommand != null) return targetCommand
        // The fallback reveal pair is tried only when no element under the point has a command for
        // this emphasis.
        val pair = findTargetPair(index, x, y, emphasis) ?: findFallbackPair(index, x, y, emphasis)
        return pair?.let { (name, command) -> command.withPointer(x, y, emphasis, name) }
    }

    /**
     * The topmost enabled, visible text field (an Input or SearchBox node) under the point, the one
     * a click there focuses; null when the point is on none.
     */
    fun findInputAt(tree: LayoutNode, x: Float, y: Float): Element? {
        val index = indexFor(tree)
        return findTopElement(index, x, y, index.hitTestIds(x, y))
    }

    /**
     * Returns null unless the pointer is on a slider with a bound target and buildSliderUpdate
     * produces a command for this position.
     */
    fun resolvePrimaryTarget(tree: LayoutNode, x: Float, y: Float, emphasis: ButtonEmphasis = ButtonEmphasis.Primary): Command? {
        val index = indexFor(tree)
        val target = findSecondaryCandidate(index, x, y, emphasis) ?: return null
        val command = buildSliderUpdate(target, x, y, emphasis, knownIds) ?: return null
        return command.withPointer(x, y, emphasis, target.attribute.name)
    }

    /**
     * Only looks at scrollbars that are enabled, visible and under the point. pickCandidate uses
     * this to find a container through its scrollbar.
     */
    fun findFallbackName(tree: LayoutNode, x: Float, y: Float): String? {
        val index = indexFor(tree)
        val topIds = index.hitTestIds(x, y)
        return index.findFirstScrollbar { isVisibleMatch(x, y, topIds, it) }?.attribute?.name
    }

    /**
     * Skips the other stages and returns only the group-reveal tooltip command, so it is null for
     * any emphasis other than Primary.
     */
    fun resolveFallbackTarget(tree: LayoutNode, x: Float, y: Float, emphasis: ButtonEmphasis): Command? {
        val pair = findFallbackPair(indexFor(tree), x, y, emphasis) ?: return null
        val (name, command) = pair
        return command.withPointer(x, y, emphasis, name)
    }

    fun resolveSnapName(
        tree: LayoutNode,
        rootX: Float,
        rootY: Float,
        ignoreName: String? = null,
    ): String? {
        val index = indexFor(tree)
        // When ignoreName is given, that element is left out of the hit-test ids, so whatever lies
        // beneath it can be chosen.
        val topIds = index.hitTestIdsExcluding(ignoreName, rootX, rootY)
        val tooltip = index.findFirstTooltip { isSelectableMatch(index, rootX, rootY, topIds, it) }
        // Topmost enabled, visible input under the point. Action candidates blocked by it, as
        // decided by index.isBlockedBy, are rejected.
        val top = findTopElement(index, rootX, rootY, topIds)
        val actionAnnot = index.findFirstAnnotated { isReplaceableMatch(rootX, rootY, index, topIds, top, it) }
        // Records whether the tooltip element carries its own primary or secondary command. This
        // decides whether an action element may win over it.
        val hasCommand = tooltip?.let { it.primaryCommand != null || it.attribute.secondaryCommand != null } ?: false
        // A plain focusable element is only looked up when neither a tooltip element nor an action
        // element was found.
        val scroll = if (actionAnnot == null && tooltip == null) {
            index.findFirst { isFocusableMatch(rootX, rootY, index, topIds, it) }
        } else {
            null
        }
        // Walks the index path to the focusable element and takes the first enabled, selectable
        // node on it that is also hit at the point.
        val scrollChild = scroll?.let { outer ->
            index.getPathTo(outer.attribute.name)
                .mapNotNull { tree.findChild(it) }
                .firstOrNull { it.isEnabled && it.props.isSelectable && (topIds == null || it.attribute.name in topIds) }
        }
        // Precedence: the selectable child wins. Otherwise, with no tooltip the action element is
        // used. A tooltip that has a command gives way to an action element. A tooltip without a
        // command is used as it is. If all of these are null, the first unbound match under the
        // point is used.
        val snapTarget = scrollChild ?: when {
            tooltip == null -> actionAnnot
            hasCommand -> actionAnnot ?: tooltip
            else -> tooltip
        } ?: index.findFirst { isUnboundMatch(index, rootX, rootY, topIds, it) }
        // A scrollbar is preferred over a slider for secondaryName. Both must be under the point
        // and within the hit-test ids.
        val sliderTarget = index.findFirstScrollbar { isVisibleInSet(rootX, rootY, topIds, it) }
            ?: index.findFirstSlider { isSliderMatch(rootX, rootY, this, index, topIds, it) }
        secondaryName = sliderTarget?.attribute?.name
        // A chain target is only searched for when the action element has no primary command. The
        // chain must be a hoverable element that index.isBlockedBy reports for the action element.
        val chain = if (actionAnnot != null && actionAnnot.primaryCommand == null) {
            index.findFirstFlagged { isChainMatch(rootX, rootY, index, actionAnnot, topIds, it) }
        } else {
            null
        }
        // The name published is not always the one returned. When a selectable child was found,
        // primaryName names the focusable element it came from, while the return value is built
        // from the child.
        primaryName = (chain ?: actionAnnot ?: if (scrollChild != null) scroll else snapTarget)?.attribute?.name
        return snapTarget?.let { index.resolveTarget(it) }
    }

    fun resolveNamedTarget(
        tree: LayoutNode,
        name: String,
        bounds: Rect,
        rootX: Float,
        rootY: Float,
        scrollY: Float?,
    ): Command? {
        val node = tree.findChild(name) ?: return null
        // A vertical-resize slider keeps its own laid-out bounds. Any other slider is given the
        // caller's bounds before the update is computed.
        val vertical = node.props.mode == SliderMode.VerticalResize
        // Example: bounds.y = 100, height = 50 gives a centre of 125. With scrollY = 140 the shift
        // is 15, so the update is computed at rootY - 15. The returned command still carries the
        // original rootY.
        val shiftY = if (vertical && scrollY != null) scrollY - (bounds.y + bounds.height / 2f) else 0f
        val target = if (vertical) node else node.copy(rect = bounds)
        val command = buildSliderUpdate(target, rootX, rootY - shiftY, ButtonEmphasis.Primary, knownIds, isDragging = true)
        return if (command == null) null else command.withPointer(rootX, rootY, ButtonEmphasis.Primary, name)
    }

    fun computeScrollOffsets(
        tree: LayoutNode,
        offsets: Map<String, Vec2>,
        rootX: Float,
        rootY: Float,
        normX: Float,
        normY: Float,
        fallbackV: Float,
        maxSdfVelocity: Float?,
        fastMode: Boolean,
        inversePinch: Boolean,
        deltaWidth: ScrollAmount?,
        deltaHeight: ScrollAmount?,
        gestureMillis: Long?,
    ): Map<String, Vec2> {
        // Axis choice: horizontal is chosen only when normX is non-zero and at least as large as
        // normY. For example, normX = 3 and normY = 1 chooses horizontal, while normX = 1 and
        // normY = 3 does not.
        val absX = abs(normX)
        val absY = abs(normY)
        val shift = normX != 0f && absX >= absY
        // A width amount, when given, replaces normX in the horizontal probe. It is converted to
        // pixels against a reference size of 1.
        val normalized = deltaWidth?.let { toPixels(it, 1f) } ?: normX
        // The probe also runs resolveSnapName, so primaryName and secondaryName change even when
        // the probe finds nothing.
        val modalNode = if (shift && normalized != 0f) resolveWithScroll(tree, offsets, rootX, rootY, normalized, 0f) else null
        val targetNode = modalNode?.let { tree.findChild(it) }
        val scroll = targetNode?.let {
            val origin = offsets[it.attribute.name] ?: measureOffset(tree, it.attribute.name)
            // A horizontal scroll is used only if the probed container can move more than half a
            // pixel sideways. Otherwise the event falls back to vertical.
            computeOffsetBounds(tree, it.attribute.name, origin).x > 0.5f
        } ?: false
        val target = if (scroll) deltaWidth else deltaHeight
        val scrollAmount = if (scroll) normX else normY
        val resolvedAmount = target?.let { toPixels(it, 1f) } ?: scrollAmount
        // A zero amount on the chosen axis returns the same map, so nothing is recorded for the
        // gesture lock.
        if (resolvedAmount == 0f) return offsets
        val name = resolveWithScroll(tree, offsets, rootX, rootY, if (scroll) resolvedAmount else 0f, if (scroll) 0f else resolvedAmount)
        // Returning the caller's map unchanged when no container is found lets callers detect that
        // nothing moved by reference.
        val resolvedName = resolveRecentName(tree, name, rootX, rootY, gestureMillis) ?: return offsets
        val node = tree.findChild(resolvedName) ?: return offsets
        val origin = offsets[resolvedName] ?: measureOffset(tree, resolvedName)
        val limit = computeOffsetBounds(tree, resolvedName, origin)
        // Moves along x when the event is horizontal, or when the container can only scroll
        // sideways. In the second case a vertical wheel scrolls it horizontally.
        val niri = scroll || (limit.y <= 0.5f && limit.x > 0.5f)
        val fallback = node.props.minSize ?: fallbackV
        // The largest of the node's maxSize and maxSdfVelocity. Null values count as 0.
        val fast = max(node.props.maxSize ?: 0f, maxSdfVelocity ?: 0f)
        val trackSize = if (niri) node.bounds.width else node.bounds.height
        // An explicit amount is converted against the track length on the active axis. Without
        // one, inversePinch with a sizeHint scales the raw amount by that hint, and otherwise
        // VelocityMath turns it into a velocity-based distance.
        val offset = if (target != null) toPixels(target, trackSize, node.props.sizeHint)
        else {
            val relative = node.props.sizeHint?.takeIf { inversePinch }
            if (relative != null) scrollAmount * relative
            else VelocityMath.computeVelocity(scrollAmount, fallback, fast, fastMode, inversePinch)
        }
        // Divides by the node's scale, floored at 0.01, so the offset is in unscaled content units
        // and a zero scale cannot divide by zero.
        val k = offset / node.scale.coerceAtLeast(0.01f)
        // Step snapping applies only to vertical scrolling outside fast mode.
        val anchor = node.props.scrollStep?.takeIf { !niri && !fastMode }
        val next = when {
            niri -> origin.copy(x = (origin.x + k).coerceIn(0f, limit.x))
            anchor != null && k != 0f -> {
                // Snap to whole steps, moving at least one step per scroll event.
                val cycles = max(1, kotlin.math.round(scrollAmount.absoluteValue).toInt())
                // Example: step 40, origin.y = 95, scrollAmount = 2.4 and k > 0. cycles = 2,
                // round(95 / 40) = 2, and the target is step 4. That gives y = 160, clamped to
                // limit.y.
                val center = kotlin.math.round(origin.y / anchor) + cycles * (if (k > 0f) 1 else -1)
                origin.copy(y = (center * anchor).coerceIn(0f, limit.y))
            }
            else -> origin.copy(y = (origin.y + k).coerceIn(0f, limit.y))
        }
        // Only the resolved container's entry is added or replaced. All other offsets are carried
        // over.
        return offsets + (resolvedName to next)
    }

    /**
     * Positions the content of a scrollbar's target so that the pointer sits at the matching point
     * on the track. boundsY is passed as the grab offset within the thumb.
     */
    fun scrollToElement(tree: LayoutNode, offsets: Map<String, Vec2>, name: String, rootX: Float, rootY: Float, boundsY: Float?): Map<String, Vec2> {
        val node = tree.findChild(name)
            ?.takeIf { it.isEnabled && it.isVisible && it.attribute.type == WidgetKind.Scrollbar } ?: return offsets
        val child = resolveLabel(tree, node) ?: return offsets
        val origin = offsets[child] ?: measureOffset(tree, child)
        val limit = computeOffsetBounds(tree, child, origin)
        // Orientation comes from the bar's shape: a square or tall bar is vertical, a wide one
        // horizontal.
        val vertical = node.bounds.height >= node.bounds.width
        val extent = if (vertical) node.bounds.height else node.bounds.width
        // If the thumb fills the whole track there is no room to drag, and the offsets are
        // returned unchanged.
        if (extent - clampHeight(extent, node.props.padding) <= 0f) return offsets
        val next = if (vertical) {
            if (limit.y <= 0f) return offsets
            // Example: bar at y = 0, height 200, no padding gives a thumb of 56 and a track of
            // 144. The pointer at 100 with no grab offset gives (100 - 28) / 144 = 0.5, so y =
            // limit.y / 2.
            val center = computeCenterRatio(node.bounds.y, node.bounds.height, rootY, node.props.padding, boundsY)
            origin.copy(y = limit.y * center)
        } else {
            if (limit.x <= 0f) return offsets
            val center = computeCenterRatio(node.bounds.x, node.bounds.width, rootX, node.props.padding, boundsY)
            origin.copy(x = limit.x * center)
        }
        return offsets + (child to next)
    }

    /**
     * Returns where inside the thumb the pointer is, for use as a grab offset. Orientation here
     * comes from LayoutUtils rather than the bar's shape.
     */
    fun measureScrollThumb(tree: LayoutNode, name: String, rootX: Float, rootY: Float): Float? {
        val node = tree.findChild(name)
            ?.takeIf { it.isEnabled && it.isVisible && it.attribute.type == WidgetKind.Scrollbar } ?: return null
        val child = resolveLabel(tree, node) ?: return null
        val target = tree.findChild(child) ?: return null
        val vertical = node.orientation() == Orientation2.Vertical
        val origin = if (vertical) node.bounds.y else node.bounds.x
        val extent = if (vertical) node.bounds.height else node.bounds.width
        val point = if (vertical) rootY else rootX
        val thumb = clampHeight(extent, node.props.padding)
        val track = max(extent - thumb, 0f)
        val ratio = tree.scrollRatio(target, if (vertical) Orientation2.Vertical else Orientation2.Horizontal)
        // Example: extent 200, thumb 56, track 144, ratio 0.25. The thumb starts at origin + 36,
        // so a point at origin + 50 gives 14.
        val offset = point - (origin + track * ratio)
        // A point outside the thumb gives its centre, so clicking on the bare track grabs the
        // thumb in the middle.
        return offset.takeIf { it in 0f..thumb } ?: (thumb / 2f)
    }

    /**
     * The thumb of the scroll bar [name] as the painter draws it: along the bar's track where
     * [measureScrollThumb] finds it (its container's scroll ratio), as long as its track gives it;
     * null when the bar or its container is missing.
     */
    fun scrollThumbRect(tree: LayoutNode, name: String): Rect? {
        val node = tree.findChild(name)?.takeIf { it.attribute.type == WidgetKind.Scrollbar } ?: return null
        val target = resolveLabel(tree, node)?.let { tree.findChild(it) } ?: return null
        val vertical = node.orientation() == Orientation2.Vertical
        val r = node.bounds
        val extent = if (vertical) r.height else r.width
        val thumb = clampHeight(extent, node.props.padding)
        val at = max(extent - thumb, 0f) * tree.scrollRatio(target, node.orientation())
        return if (vertical) Rect(r.x, r.y + at, r.width, thumb) else Rect(r.x + at, r.y, thumb, r.height)
    }

    /**
     * collectNames stops descending at these nodes. Their own name is collected but their children
     * are not.
     */
    private fun isScrollContainer(attribute: Attribute): Boolean {
        return attribute.type == WidgetKind.Scroll || attribute.layout.autoFlow || attribute.children.isEmpty()
    }

    private fun isScrollElement(node: Element): Boolean {
        return node.attribute.type == WidgetKind.Scroll
    }

    /**
     * Top of a 24-high item row, centred in the owner and raised by 1, but never above the owner's
     * top. Example: y = 100, height 40 gives 107.
     */
    private fun computeBaselineY(owner: Element): Float {
        return (owner.bounds.y + ((owner.bounds.height - 24f) / 2f) + -1f)
            .coerceAtLeast(owner.bounds.y)
    }

    /**
     * Estimated chip width: 14 of padding, 19 more with an avatar, and 6.5 per label character
     * clamped to 24..108. Example: "Hello" with no avatar gives 14 + 32.5 = 46.5.
     */
    private fun measureItemWidth(item: InputToken): Float {
        val icon = if (item.avatarKey != null) 19f else 0f
        return 14f + icon + (getItemLabel(item).length * 6.5f).coerceIn(24f, 108f)
    }

    /**
     * The x component comes from measureTopSpace and the y component from measureLeftSpace. Both
     * return 0 when the node or its first child is missing.
     */
    internal fun measureOffset(tree: LayoutNode, property: String): Vec2 {
        return Vec2(measureTopSpace(tree, property), measureLeftSpace(tree, property))
    }

    /**
     * A fixed content offset in the props is returned as it is. Otherwise the value is the node's
     * top minus its first child's top, unscaled, plus the child's resolved y anchor, floored at 0.
     */
    private fun measureLeftSpace(tree: LayoutNode, property: String): Float {
        val node = tree.findChild(property) ?: return 0f
        val explicit = node.attribute.props.contentOffset
        if (explicit != null) return explicit
        val first = node.attribute.children.firstOrNull() ?: return 0f
        val child = tree.findChild(first.name) ?: return 0f
        val scale = node.scale.coerceAtLeast(0.01f)
        // resolveSize passes zero sizes, so Percent and Auto anchors contribute 0 here.
        val frameY = (node.bounds.y - child.bounds.y) / scale
        val anchor = resolveSize(child.attribute.geometry.y)
        return (frameY + anchor).coerceAtLeast(0f)
    }

    private fun measureTopSpace(tree: LayoutNode, property: String): Float {
        val node = tree.findChild(property) ?: return 0f
        val scale = node.scale.coerceAtLeast(0.01f)
        val first = node.attribute.children.firstOrNull() ?: return 0f
        val child = tree.findChild(first.name) ?: return 0f
        // The x anchor is resolved against the node and child widths, unscaled, and scaled back.
        // An Auto anchor therefore centres the child horizontally.
        val anchorX = resolveSizeIn(child.attribute.geometry.x, node.bounds.width / scale, child.bounds.width / scale) * scale
        val frameX = (node.bounds.x + anchorX - child.bounds.x) / scale
        return frameX.coerceAtLeast(0f)
    }

    /**
     * Returns the largest offset on each axis. The passed offset is not read.
     */
    private fun computeOffsetBounds(tree: LayoutNode, property: String, offset: Vec2): Vec2 {
        val node = tree.findChild(property) ?: return Vec2()
        val scale = node.scale.coerceAtLeast(0.01f)
        val scrollable = node.attribute.props.contentHeight
        // A fixed content size with zero start spacing gives only a vertical range: the content
        // height minus the visible height, unscaled. The horizontal range is 0.
        if (scrollable != null && !hasNonZeroGap(node.attribute.layout)) {
            return Vec2(y = ((scrollable - node.bounds.height / scale).coerceAtLeast(0f)))
        }
        val descendants = collectDescendantNames(node.attribute)
        // Only enabled nodes count towards the content extent, and nothing inside nested scroll
        // containers is included.
        val children = tree.children.filter { it.attribute.name in descendants && it.isEnabled }
        if (children.isEmpty()) return Vec2(y = if (scrollable != null) ((scrollable - node.bounds.height / scale).coerceAtLeast(0f)) else 0f)
        val frameMargin = measureOffset(tree, property)
        // The frame margin is added back, scaled, to every child edge, so content shifted by the
        // current frame still measures its full size.
        val contentRight = children.maxOf { it.bounds.x + it.bounds.width + frameMargin.x * scale }
        val contentBottom = children.maxOf { it.bounds.y + it.bounds.height + frameMargin.y * scale }
        // Overflow past the node's right edge, unscaled. Content that fits gives 0 rather than a
        // negative range.
        val scrollableX = ((contentRight - (node.bounds.x + node.bounds.width)) / scale)
            .coerceAtLeast(0f)
        val scrollableY = if (scrollable != null) {
            (scrollable - node.bounds.height / scale).coerceAtLeast(0f)
        } else {
            ((contentBottom - (node.bounds.y + node.bounds.height)) / scale)
                .coerceAtLeast(0f)
        }
        return Vec2(scrollableX, scrollableY)
    }

    // Keeps a gesture on the container it last scrolled if it comes within 400 ms and is still under the pointer.
    private fun resolveRecentName(tree: LayoutNode, fallback: String?, rootX: Float, rootY: Float, gestureMillis: Long?): String? {
        // Without a timestamp the gesture is not locked and no gesture state is recorded.
        if (gestureMillis == null) return fallback
        // The window is 0..400 ms inclusive. An earlier timestamp than the last one makes the
        // difference negative, so it never locks.
        val recent = lastName?.takeIf { gestureMillis - lastTime in 0..400 }?.let { tree.findChild(it) }
        val locked = recent?.takeIf { it.isEnabled && it.isVisible && it.bounds.contains(rootX, rootY) }?.attribute?.name
        val selected = locked ?: fallback
        // Stored even when null, so a gesture that found nothing clears the lock for the next
        // event.
        lastName = selected
        lastTime = gestureMillis
        return selected
    }

    private fun resolveWithScroll(tree: LayoutNode, offsets: Map<String, Vec2>, rootX: Float, rootY: Float, scrollX: Float, scrollY: Float): String? {
        val candidate = pickCandidate(tree, offsets, rootX, rootY, scrollX, scrollY) ?: return null
        val target = tree.findChild(candidate) ?: return candidate
        val index = indexFor(tree)
        // Hit-tests the point through resolveSnapName so that isBlocked can use it. This also
        // rewrites primaryName and secondaryName.
        val hit = resolveSnapName(tree, rootX, rootY, null)
        return if (isBlocked(tree, index, hit, target, rootX, rootY)) null else candidate
    }

    /**
     * The candidate is blocked when a higher overlay layer lies over the point. The hit name is
     * not used in this decision.
     */
    private fun isBlocked(tree: LayoutNode, index: HitTester, hit: String?, target: Element, rootX: Float, rootY: Float): Boolean {
        val targetName = target.attribute.name
        // Uses the highest layer kind on the index path to the target, or Content when none has a
        // layer.
        val baseCategory = resolveDominantCategory(index, tree, targetName)
        // Scans from the topmost child down for an enabled, non-transparent overlay with a visible
        // background under the point. The overlay's layer must rank above the target's, and chat
        // windows never block.
        val topCategory = tree.reversedChildren.firstOrNull {
            it.props.layer?.let { c -> isHigherPriority(baseCategory, c) } == true && it.isEnabled && ValueFolds.isBackgroundVisible(it) && it.bounds.contains(rootX, rootY) && it.alpha > 0f && it.attribute.type != WidgetKind.ChatWindow
        }
        return topCategory != null
    }

    private fun pickCandidate(tree: LayoutNode, offsets: Map<String, Vec2>, rootX: Float, rootY: Float, deltaX: Float, deltaY: Float): String? {
        val index = indexFor(tree)
        val topIds = index.hitTestIds(rootX, rootY)
        // A scrollbar under the pointer takes priority. Its scroll target becomes the starting
        // container.
        val targetNode = findFallbackName(tree, rootX, rootY)
            ?.let { tree.findChild(it) }
            ?.let { resolveLabel(tree, it) }
            ?.let { tree.findChild(it) }
        // With a starting container, it is kept or a scrollable descendant on its path is
        // preferred, depending on the scroll direction.
        if (targetNode != null) {
            // A container that only scrolls sideways takes vertical wheel input as horizontal scrolling.
            if (deltaX == 0f && deltaY != 0f && isNearEdge(tree, offsets, targetNode)) {
                val name = targetNode.attribute.name
                val origin = offsets[name] ?: measureOffset(tree, name)
                val limit = computeOffsetBounds(tree, name, origin)
                return if (isOutOfBounds(deltaY, origin.x, limit.x)) name else pickFromChildren(tree, offsets, index, targetNode, topIds, 0f, deltaY)?.attribute?.name ?: name
            }
            return if (shouldSkip(targetNode, tree, offsets, deltaX, deltaY)) {
                targetNode.attribute.name
            } else {
                pickFromChildren(tree, offsets, index, targetNode, topIds, deltaX, deltaY)?.attribute?.name ?: targetNode.attribute.name
            }
        }
        // Without a scrollbar, the scroll elements on the path to the snap target are tried in
        // order. The last resort is the first visible scroll element under the point.
        val path = resolveSnapName(tree, rootX, rootY)
            ?.let { index.getPathTo(it) }
            ?.mapNotNull { tree.findChild(it) }
            ?.filter { isScrollElement(it) }
            ?.filter { topIds == null || it.attribute.name in topIds }
            ?: emptyList()
        pickBestCandidate(tree, offsets, path, deltaX, deltaY)?.let { return it.attribute.name }
        return index.findFirstScroll { isVisibleMatch(rootX, rootY, topIds, it) }?.attribute?.name
    }

    /**
     * True for a container that can scroll only horizontally, with more than half a pixel of x
     * range and at most half a pixel of y range.
     */
    private fun isNearEdge(tree: LayoutNode, offsets: Map<String, Vec2>, node: Element): Boolean {
        val name = node.attribute.name
        val origin = offsets[name] ?: measureOffset(tree, name)
        val limit = computeOffsetBounds(tree, name, origin)
        return limit.x > 0.5f && limit.y <= 0.5f
    }

    /**
     * True when the container has more than half a pixel of range on an axis the delta uses.
     */
    private fun needsScroll(tree: LayoutNode, offsets: Map<String, Vec2>, node: Element, deltaX: Float, deltaY: Float): Boolean {
        val name = node.attribute.name
        val origin = offsets[name] ?: measureOffset(tree, name)
        val limit = computeOffsetBounds(tree, name, origin)
        return (deltaY != 0f && limit.y > 0.5f) || (deltaX != 0f && limit.x > 0.5f)
    }

    private fun overlapsScrollRange(tree: LayoutNode, offsets: Map<String, Vec2>, node: Element, deltaX: Float, deltaY: Float): Boolean {
        val name = node.attribute.name
        val origin = offsets[name] ?: measureOffset(tree, name)
        val limit = computeOffsetBounds(tree, name, origin)
        return isOutOfBounds(deltaY, origin.y, limit.y) || isOutOfBounds(deltaX, origin.x, limit.x)
    }

    /**
     * True when current can still move in the delta's direction by more than half a pixel.
     * Example: limit 100, current 99.6 and delta > 0 gives false, since 99.6 is not below 99.5. A
     * zero delta is always false.
     */
    private fun isOutOfBounds(delta: Float, current: Float, limit: Float): Boolean {
        return when {
            delta > 0f -> current < limit - 0.5f
            delta < 0f -> current > 0.5f
            else -> false
        }
    }

    /**
     * The container is kept when it still has room to move, is not passthrough, or has nothing to
     * scroll on the delta's axes. Only a passthrough container with range that is already at its
     * end hands the event to its descendants.
     */
    private fun shouldSkip(candidate: Element, tree: LayoutNode, offsets: Map<String, Vec2>, deltaX: Float, deltaY: Float): Boolean {
        return overlapsScrollRange(tree, offsets, candidate, deltaX, deltaY) || !candidate.props.isPassthrough || !needsScroll(tree, offsets, candidate, deltaX, deltaY)
    }

    private fun resolveLabel(tree: LayoutNode, node: Element): String? {
        return tree.findScrollTargetName(node)
    }

    private fun pickFromChildren(tree: LayoutNode, offsets: Map<String, Vec2>, index: HitTester, node: Element, topIds: Set<String>?, deltaX: Float, deltaY: Float): Element? {
        // drop(1) removes the first path entry so that the rest can be searched, keeping only
        // scroll elements that are hit at the point.
        val inner = index.getPathTo(node.attribute.name).drop(1)
            .mapNotNull { tree.findChild(it) }
            .filter { isScrollElement(it) }
            .filter { topIds == null || it.attribute.name in topIds }
        return pickBestCandidate(tree, offsets, inner, deltaX, deltaY)
    }

    /**
     * Returns the first candidate in path order that accepts the delta. A horizontal-only
     * container accepts a vertical wheel only while it has room on x. Any other container accepts
     * when it has room to move, or when it has range and is not passthrough.
     */
    private fun pickBestCandidate(tree: LayoutNode, offsets: Map<String, Vec2>, candidates: List<Element>, deltaX: Float, deltaY: Float): Element? {
        for (candidate in candidates) {
            if (deltaX == 0f && deltaY != 0f && isNearEdge(tree, offsets, candidate)) {
                val name = candidate.attribute.name
                val origin = offsets[name] ?: measureOffset(tree, name)
                val limit = computeOffsetBounds(tree, name, origin)
                if (isOutOfBounds(deltaY, origin.x, limit.x)) return candidate
            } else if (overlapsScrollRange(tree, offsets, candidate, deltaX, deltaY) || (needsScroll(tree, offsets, candidate, deltaX, deltaY) && !candidate.props.isPassthrough)) {
                return candidate
            }
        }
        return null
    }

    internal fun indexFor(tree: LayoutNode): HitTester {
        val index = updateIndex(tree)
        // The focused id is pushed every time, including for a cached index, so changes to
        // anchorName are never missed.
        index.setFocusedId(anchorName)
        return index
    }

    private fun updateIndex(tree: LayoutNode): HitTester {
        val prevIndex = cachedIndex
        // Same tree instance: the index is reused without any update.
        if (cachedTree === tree && prevIndex != null) return prevIndex
        val prevTree = cachedTree
        // A different tree with the same styles instance and an equal signature reuses the index
        // after setLayout. cacheVersion stays the same.
        if (prevTree?.styles === tree.styles && prevTree?.signature == tree.signature && prevIndex != null) {
            cachedTree = tree
            return prevIndex.setLayout(tree)
        }
        // Any other change builds a fresh index and increments cacheVersion.
        val next = HitTester(tree)
        cachedTree = tree
        cachedIndex = next
        cacheVersion++
        return next
    }

    // Position of the pointer along the track as a 0..1 ratio, centred on the thumb unless a grab offset is given.
    private fun computeCenterRatio(start: Float, extent: Float, point: Float, minSize: Float?, grabOffset: Float?): Float {
        val thumb = clampHeight(extent, minSize)
        val track = (extent - thumb).coerceAtLeast(1f)
        // The offset is the grab offset, or half the thumb, measured from the track start. The
        // track is floored at 1 to avoid dividing by zero. The result is clamped to 0..1.
        return ((point - start - (grabOffset ?: (thumb / 2f))) / track).coerceIn(0f, 1f)
    }

    // Thumb length: small tracks use their full size, larger ones a share of it no shorter than 28.
    private fun clampHeight(size: Float, minSize: Float?): Float {
        // Example: size 20 gives 20 for the thumb. A negative size gives 0.
        if (size <= 28f) return size.coerceAtLeast(0f)
        // With no minSize the thumb is 28% of the size, clamped to 28..64: size 200 gives 56, size
        // 300 gives 64. A minSize is used as a share clamped to 0.05..1, with the result clamped
        // to 28..size: 0.5 of 200 gives 100.
        return if (minSize == null) (size * 0.28f).coerceIn(28f, size.coerceAtMost(64f))
        else (size * minSize.coerceIn(0.05f, 1f)).coerceIn(28f, size)
    }

    private fun resolveSize(dimension: Dimension): Float {
        return resolveSizeIn(dimension, 0f, 0f)
    }

    /**
     * Pixels and Named return their value and Percent scales the parent. Auto returns the offset
     * that centres the child in the parent. Any other kind returns 0.
     */
    private fun resolveSizeIn(dimension: Dimension, parent: Float, child: Float): Float {
        return when (dimension) {
            is Dimension.Pixels -> dimension.value
            is Dimension.Percent -> parent * dimension.value
            Dimension.Auto -> (parent - child) / 2f
            is Dimension.Named -> dimension.value
            else -> 0f
        }
    }

    /**
     * Gathers every descendant name of the attribute in a fresh set, stopping below scroll
     * containers.
     */
    private fun collectDescendantNames(attribute: Attribute): Set<String> {
        return buildSet { collectNames(this, this@TargetResolver, attribute) }
    }

    private fun collectNames(target: MutableSet<String>, resolver: TargetResolver, attribute: Attribute) {
        attribute.children.forEach {
            target += it.name
            // A scroll container's name is added but its subtree is skipped, so an inner
            // scroller's content does not widen the outer one's range.
            if (!resolver.isScrollContainer(it)) {
                collectNames(target, resolver, it)
            }
        }
    }

    private fun hasNonZeroGap(layout: GridLayout): Boolean {
        return layout.startSpacing != Bindable.literal(0f)
    }

    /**
     * Fits chip widths into a row, 36 of padding plus 5 between chips and 5 at the end. The space
     * is never less than 34 per chip.
     */
    private fun layoutItemWidths(tokens: List<InputToken>, width: Float): List<Float> {
        if (tokens.isEmpty()) return emptyList()
        val padding = 36f
        val base = tokens.map { measureItemWidth(it) }
        // Example: width 300 and 3 chips gives 300 - 36 - 5 - 10 = 249. The floor of 102 does not
        // apply here.
        val maxWidth = (width - padding - 5f - 5f * (tokens.size - 1)).coerceAtLeast(34f * tokens.size)
        val total = base.sum()
        if (total <= maxWidth) return base
        val ratio = maxWidth / total
        // Shrinks every chip in proportion but keeps each at least 34. The floor can make the
        // total exceed the space again.
        val compressed = base.map { (it * ratio).coerceAtLeast(34f) }.toMutableList()
        var deficit = compressed.sum() - maxWidth
        if (deficit <= 0f) return compressed
        // Any remaining excess is taken from the last chip backwards, each down to 34. Because the
        // space is at least 34 per chip, this always ends with no excess.
        for (index in compressed.indices.reversed()) {
            if (deficit <= 0f) break
            val gap = (compressed[index] - 34f).coerceAtLeast(0f)
            val nudge = minOf(gap, deficit)
            compressed[index] -= nudge
            deficit -= nudge
        }
        return compressed
    }

    /**
     * Finds a slider with a bound target under the point, only for the Primary button.
     */
    private fun findSecondaryCandidate(index: HitTester, x: Float, y: Float, emphasis: ButtonEmphasis): Element? {
        if (emphasis != ButtonEmphasis.Primary) return null
        val topIds = index.hitTestIds(x, y)
        return index.findFirst { isSliderBinding(this, x, y, index, topIds, it) }
    }

    private fun findTopElement(index: HitTester, x: Float, y: Float, topIds: Set<String>?): Element? {
        return index.findFirstInput { isAvailableMatch(x, y, index, topIds, it) }
    }

    private fun findBoundTarget(index: HitTester, x: Float, y: Float, emphasis: ButtonEmphasis): Command? {
        if (emphasis != ButtonEmphasis.Primary) return null
        val topIds = index.hitTestIds(x, y)
        // Uses the first element under the point that has chip items. A hit outside any chip
        // returns null even if other elements lie below.
        val element = index.findFirst { hasChildrenMatch(x, y, index, topIds, it) } ?: return null
        val itemIndex = findItemIndex(element, x, y) ?: return null
        val source = element.props.items.getOrNull(itemIndex)?.source ?: return null
        // Returns the chip's source command as it is, and only if its id is known. The caller adds
        // the pointer data.
        return source.takeIf { it.id in knownIds }
    }

    private fun findTargetPair(index: HitTester, x: Float, y: Float, emphasis: ButtonEmphasis): Pair<String, Command>? {
        val topIds = index.hitTestIds(x, y)
        val op = findTopElement(index, x, y, topIds)
        // Skips elements with no command for this emphasis, commands with unknown ids, and
        // elements blocked by the topmost input.
        val target = index.findFirstAnnotated { isPrimaryBindingMatch(emphasis, this, x, y, index, topIds, op, it) } ?: return null
        val command = when (emphasis) {
            ButtonEmphasis.Primary -> target.primaryCommand
            ButtonEmphasis.Secondary -> target.attribute.secondaryCommand
        } ?: return null
        return target.attribute.name to command
    }

    private fun findFallbackPair(index: HitTester, x: Float, y: Float, emphasis: ButtonEmphasis): Pair<String, Command>? {
        if (emphasis != ButtonEmphasis.Primary) return null
        // isRevealCandidate only passes elements whose tooltip is non-null with a known id, so the
        // non-null assertion holds for the element it returns.
        return index.findFirstGroup { isRevealCandidate(this, index, x, y, it) }?.let { it.attribute.name to it.props.tooltip!! }
    }

    private fun resolveDominantCategory(index: HitTester, tree: LayoutNode, name: String): LayerKind {
        val kinds = index.getPathTo(name).mapNotNull { tree.findChild(it)?.props?.layer }
        // Layer kinds compare by ordinal, so the declaration order of LayerKind decides which
        // layer dominates.
        return kinds.maxByOrNull { it.ordinal } ?: LayerKind.Content
    }

    /**
     * Only kinds in the overlay set can rank above another, and only when their ordinal is
     * strictly greater.
     */
    private fun isHigherPriority(baseKind: LayerKind, kind: LayerKind): Boolean {
        return kind in ValueFolds.overlayKinds && kind.ordinal > baseKind.ordinal
    }

    private fun getItemLabel(item: InputToken): String {
        return truncateLabel(item.label)
    }

    /**
     * Labels up to 18 characters stay as they are. Longer ones keep 15 characters, trailing spaces
     * removed, followed by "...", so at most 18.
     */
    private fun truncateLabel(label: String): String {
        return if (label.length <= 18) label else label.take(15).trimEnd() + "..."
    }

    /**
     * Returns which chip of the element's item row the point is on, or null.
     */
    private fun findItemIndex(group: Element, x: Float, y: Float): Int? {
        val items = group.props.items
        if (items.isEmpty()) return null
        // Chips start 7 in from the left edge unless an offset is set, and end 7 in from the right
        // edge.
        val contentX = group.bounds.x + (group.props.offset ?: 7f)
        val baseline = computeBaselineY(group)
        val available = group.bounds.x + group.bounds.width - 7f
        // Only points within the 24-high row from computeBaselineY can hit a chip.
        if (y < baseline || y > baseline + 24f) return null
        val itemWidths = layoutItemWidths(items, (available - contentX).coerceAtLeast(1f))
        var cursorX = contentX
        for (itemIndex in items.indices) {
            val width = itemWidths.getOrElse(itemIndex) { 34f }
            // Each chip is cut to the remaining space but never below 34, so the last chips may
            // extend past the available width.
            val clamped = minOf(width, (available - cursorX).coerceAtLeast(34f))
            if (x in cursorX..(cursorX + clamped)) return itemIndex
            cursorX += clamped + 5f
        }
        return null
    }

    /**
     * Predicates for the index searches. A null topIds means no hit-test restriction; otherwise
     * the element's name must be in it. Most also need the element enabled, visible, containing
     * the point and visible at it in the index.
     */
    private companion object {
        private fun isInteractiveMatch(x: Float, y: Float, index: HitTester, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.props.isHoverable && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        /**
         * Unlike isInteractiveMatch, this ignores the visible flag and the hit-test ids.
         */
        private fun isHoverable(x: Float, y: Float, index: HitTester, element: Element): Boolean {
            return element.isEnabled && element.props.isHoverable && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y)
        }

        private fun isSelectableMatch(index: HitTester, x: Float, y: Float, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && index.tooltipNodes.contains(element.attribute.name) && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isReplaceableMatch(x: Float, y: Float, index: HitTester, topIds: Set<String>?, topElement: Element?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (element.primaryCommand != null || element.attribute.secondaryCommand != null) && (topIds == null || element.attribute.name in topIds) && !index.isBlockedBy(element, topElement)
        }

        private fun isVisibleMatch(x: Float, y: Float, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.bounds.contains(x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isVisibleInSet(rootX: Float, rootY: Float, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.bounds.contains(rootX, rootY) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isSliderMatch(x: Float, y: Float, resolver: TargetResolver, index: HitTester, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.bounds.contains(x, y) && findSliderTarget(element, resolver.knownIds) != null && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isSliderBinding(resolver: TargetResolver, x: Float, y: Float, index: HitTester, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.attribute.type == WidgetKind.Slider && findSliderTarget(element, resolver.knownIds) != null && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isChainMatch(x: Float, y: Float, index: HitTester, topElement: Element, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.props.isHoverable && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && index.isBlockedBy(topElement, element) && (topIds == null || element.attribute.name in topIds)
        }

        /**
         * Accepts an element that is not visible if its id is a tooltip id, but rejects anything
         * inside a tooltip subtree.
         */
        private fun isUnboundMatch(index: HitTester, x: Float, y: Float, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && !index.isTooltipSubtree(element) && (element.isVisible || element.attribute.name in index.tooltipNodes) && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isFocusableMatch(x: Float, y: Float, index: HitTester, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun isAvailableMatch(x: Float, y: Float, index: HitTester, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        private fun hasChildrenMatch(x: Float, y: Float, index: HitTester, topIds: Set<String>?, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.props.items.isNotEmpty() && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds)
        }

        /**
         * Requires that the index does not report the element as unobstructed at the point, and
         * that the tooltip has no bound child there.
         */
        private fun isRevealCandidate(resolver: TargetResolver, index: HitTester, x: Float, y: Float, element: Element): Boolean {
            return element.isEnabled && element.isVisible && element.alpha > 0f && element.props.tooltip?.let { it.id in resolver.knownIds } == true && !index.isUnobstructedAt(element.attribute.name, x, y) && !index.hasBoundChildAt(element.props.tooltipId, x, y)
        }

        private fun isPrimaryBindingMatch(emphasis: ButtonEmphasis, resolver: TargetResolver, x: Float, y: Float, index: HitTester, topIds: Set<String>?, topElement: Element?, element: Element): Boolean {
            val command = when (emphasis) {
                ButtonEmphasis.Primary -> element.primaryCommand
                ButtonEmphasis.Secondary -> element.attribute.secondaryCommand
            }
            return element.isEnabled && element.isVisible && command != null && command.id in resolver.knownIds && element.bounds.contains(x, y) && index.isVisibleAt(element, x, y) && (topIds == null || element.attribute.name in topIds) && !index.isBlockedBy(element, topElement)
        }
    }
}
