/*
 * Turns a document's attribute tree into a flat list of positioned elements. layoutRoot starts the
 * recursive layoutNode at the document size. layoutNode resolves a node's bindings against the
 * facet, picks its rect and hands the children to layoutByMode, which routes them to plain, flow,
 * grid or scroll placement. Each level records resolved rects by name, so a sibling can be placed
 * after an earlier one. layout then sorts the elements, applies offsets, scales them and arranges
 * them, using the one PlacementMap that the engine keeps between calls.
 */
package gg.telvavio.ui

import kotlin.math.max
import kotlin.math.min

class LayoutEngine {
    /**
     * The same instance goes to arrangePopups in layoutRoot and to arrangeContainer in layout, and
     * it lives as long as the engine, so every layout call on this engine shares it.
     */
    private val placements = PlacementMap()

    /**
     * The steps run in a fixed order: UI scale first, then the dialog enlargement with its
     * exclusions, then scaleToPrimary, then container arrangement. The enlargement defaults to 1.0
     * when the setting is absent.
     */
    fun layout(doc: DocumentRoot, size: Size, facet: Facet, offsets: Map<String, Vec2>): LayoutNode {
        val scaled = layoutRoot(doc, size, facet, offsets).scaleLayout(facet.uiScale())
        val enlargement = facet.setting("runtime.dialog.enlargement", 1.0).toFloat()
        // The list is comma-separated and blank entries are dropped, so "a,,b" gives {a, b}. The
        // empty default splits to one blank entry, which is filtered out, leaving an empty set.
        val exclusions = facet.setting("runtime.dialog.scaleExclusions", "").split(',').filter { !it.isBlank() }.toSet()
        return arrangeContainer(scaled.scaleLayout(enlargement, true, exclusions).scaleToPrimary(), placements)
    }

    /**
     * The root gets the whole size as its parent rect, at depth 0 and level 0, enabled, and with
     * no precomputed rect or cull rect.
     */
    fun layoutRoot(doc: DocumentRoot, size: Size, facet: Facet, offsets: Map<String, Vec2>): LayoutNode {
        val elements = arrangePopups(layoutNode(
            doc.root,
            Rect(0f, 0f, size.width, size.height),
            mutableMapOf(),
            facet,
            offsets,
            0,
            true,
            0
        ), size, offsets, placements)
        // sortedWith is stable, so elements with equal depth and level keep the pre-order of the
        // tree. Offsets are applied forward first and then backward.
        return LayoutNode(
            doc.id,
            size,
            doc.root.name,
            elements.sortedWith(compareBy<Element> { it.spatialDepth }.thenBy { it.sortOrder })
        ).applyOffsetsForward(offsets).applyOffsetsBackward(offsets)
    }

    /**
     * hint, when given, is a rect already computed by a flow or grid parent, and it replaces
     * resolveBounds. hint2 is the cull rect inherited from a scroll ancestor. enabled is ANDed
     * down the tree, so an inactive node makes its whole subtree inactive.
     */
    private fun layoutNode(node: Attribute, parentRect: Rect, map: MutableMap<String, Rect>, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int, hint: Rect? = null, hint2: Rect? = null): List<Element> {
        val active = enabled && node.activeBinding.resolveBoolean(facet)
        val text = node.textBinding?.resolveString(facet)
        val subtitle = node.subtitleBinding?.resolveString(facet)
        val label = node.labelBinding?.resolveString(facet)
        val opacity = node.opacityBinding?.resolveFloat(facet) ?: 1f
        val visible = node.visibleBinding.resolveBoolean(facet)
        val scaled = node.scaledBinding.resolveBoolean(facet)

        // Writing the rect under the node's name lets later siblings resolve Named offsets against
        // it. A duplicate name overwrites the earlier entry.
        val rect = hint ?: resolveBounds(node, parentRect, map, facet, text)
        map[node.name] = rect

        // Each node starts a fresh map, so Named references inside its children see only their own
        // siblings.
        val childMap = mutableMapOf<String, Rect>()

        // The node's own element and all its children use this accumulated depth, so the style's
        // elevation lifts the whole subtree.
        val childDepth = depth + node.style.elevation
        val anchored = node.props.anchorId != null

        // Children of a node lying fully outside the cull rect are skipped, unless the node is
        // anchored. A hidden node hides its whole subtree, as an inactive one deactivates it.
        val children = if (!anchored && hint2 != null && rect.hasArea() && !rect.intersects(hint2)) {
            emptyList()
        } else {
            layoutByMode(node, rect, childMap, facet, offsets, childDepth, active, level + 1, if (!anchored) hint2 else null)
        }.let { laid -> if (visible) laid else laid.map { it.copy(visible = false) } }

        // Style values are clamped as they are copied. Radius is clamped to 0..1, and an unscaled
        // node's radius is first multiplied by 0.62, so a radius of 1.0 becomes 0.62. A style's
        // cornerRadius is in pixels and becomes the same share of half the rect's shorter side.
        val element = Element(
            sourceNode = node,
            rect = rect,
            active = active,
            text = text,
            subtitle = subtitle,
            label = label,
            opacity = opacity,
            visible = visible,
            scaled = scaled,
            background = node.style.background?.resolveValue(facet),
            gradient = node.style.linearGradient?.let { g ->
                LinearGradient(
                    g.start.resolveValue(facet),
                    g.end.resolveValue(facet),
                    g.orientation,
                    g.items.map { ColorStop(it.color.resolveValue(facet), it.position.coerceIn(0f, 1f)) })
            },
            stroke = node.style.borderStyle?.let { s ->
                StrokeStyle(
                    s.brush.resolveValue(facet),
                    s.alpha.resolveFloat(facet).coerceAtLeast(0f),
                    s.steps,
                    s.animated
                )
            },
            brushScale = node.style.shadow?.let { s ->
                ScaledBrush(
                    s.styleBinding.resolveValue(facet),
                    s.widthBinding.resolveFloat(facet).coerceIn(0f, 1f),
                    s.heightBinding.resolveFloat(facet).coerceIn(0f, 1f)
                )
            },
            shadowColor = node.style.shadowColor?.resolveValue(facet),
            glowColor = node.style.glowColor?.resolveValue(facet),
            borderColor = node.style.borderColor?.resolveValue(facet),
            alpha = node.style.opacity.resolveFloat(facet).coerceIn(0f, 1f),
            radius = node.style.cornerRadius?.let { px -> (px / (minOf(rect.width, rect.height) / 2f)).takeIf { it.isFinite() }?.coerceIn(0f, 1f) ?: 0f }
                ?: if (scaled) node.style.scale.resolveFloat(facet).coerceIn(0f, 1f) else (node.style.scale.resolveFloat(facet) * 0.62f).coerceIn(0f, 1f),
            bevel = node.style.bevel?.resolveFloat(facet)?.coerceIn(0f, 1f),
            highlight = node.style.highlight?.resolveFloat(facet)?.coerceIn(0f, 1f),
            minSize = node.style.minSize?.coerceAtLeast(0f),
            radialGradient = node.style.radialGradient?.let { r ->
                RadialGradient(
                    r.innerColors.resolveValue(facet),
                    r.outerColors.resolveValue(facet),
                    r.centerX,
                    r.centerY,
                    r.radiusX,
                    r.radiusY,
                    r.stops.map { ColorStop(it.color.resolveValue(facet), it.position.coerceIn(0f, 1f)) })
            },
            spatialDepth = childDepth, sortOrder = level,
            sliderValue = node.value?.resolveFloat(facet)
        )
        // The node comes first, followed by its descendants, in tree pre-order.
        return listOf(element) + children
    }

    /**
     * Every mode works in the rect shrunk by padding. The plain modes let each child resolve its
     * own bounds there. Scroll receives no map and no cull rect, because it builds its own.
     */
    private fun layoutByMode(node: Attribute, rect: Rect, map: MutableMap<String, Rect>, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int, hint: Rect?) = when (resolveLayoutType(node)) {
        LayoutMode.Absolute, LayoutMode.Stack, LayoutMode.Inset, LayoutMode.Anchor -> layoutChildren(node, rect.computeInner(node.layout.padding), map, facet, offsets, depth, enabled, level, hint)
        LayoutMode.Row -> layoutFlow(node, rect.computeInner(node.layout.padding), map, facet, offsets, depth, enabled, level, Axis.X, hint)
        LayoutMode.Column -> layoutFlow(node, rect.computeInner(node.layout.padding), map, facet, offsets, depth, enabled, level, Axis.Y, hint)
        LayoutMode.Grid -> layoutGrid(node, rect.computeInner(node.layout.padding), map, facet, offsets, depth, enabled, level, hint)
        LayoutMode.Scroll -> layoutScrollMode(node, rect.computeInner(node.layout.padding), facet, offsets, depth, enabled, level)
    }

    /**
     * An offset stored under the node's name takes priority over the bound scrollX and scrollY.
     * The content is laid out once at that offset and measured, then laid out again only if
     * clamping moved the offset.
     */
    private fun layoutScrollMode(node: Attribute, rect: Rect, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int): List<Element> {
        val storedOffset = offsets[node.name]
        val fixedOffset = storedOffset ?: Vec2(node.layout.startSpacing.resolveFloat(facet), node.layout.endSpacing.resolveFloat(facet))
        // The cull rect is grown by at least 256 on every side, so children slightly out of view
        // are still laid out.
        val cullRect = rect.inflate(node.computeMinSize(rect))

        val firstLayout = layoutScrolled(node, rect, fixedOffset, facet, offsets, depth, enabled, level, cullRect)
        val content = measureContent(node, rect, firstLayout, fixedOffset)

        // x is always clamped into 0..content.x. scrollToEnd jumps to the bottom only when no
        // offset is stored: with content.y of 300, y becomes 300.
        val resolvedOffset = Vec2(
            fixedOffset.x.coerceIn(0f, content.x),
            if (node.props.scrollToEnd && storedOffset == null) content.y else fixedOffset.y.coerceIn(0f, content.y),
        )
        // With a fixed content height, scrolling to the end also takes off the viewport space left over below it
        val slack = if (node.props.scrollToEnd) node.props.contentHeight?.let { (rect.height - it).coerceAtLeast(0f) } ?: 0f else 0f
        // Example: contentHeight 100 in a viewport of height 400 gives content.y 0 and slack 300.
        // The offset y becomes -300, which shifts the content down to the bottom of the viewport.
        val scrolledOffset = resolvedOffset.copy(y = resolvedOffset.y - slack)

        // Vec2 values are compared with ==, so an unchanged offset reuses the first pass.
        return if (scrolledOffset == fixedOffset) firstLayout else layoutScrolled(node, rect, scrolledOffset, facet, offsets, depth, enabled, level, cullRect)
    }

    /**
     * Scrolling shifts the child origin back by the offset. A fresh map keeps these names out of
     * the parent's map.
     */
    private fun layoutScrolled(node: Attribute, rect: Rect, offset: Vec2, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int, hint: Rect?) =
        layoutChildren(node, rect.copy(x = rect.x - offset.x, y = rect.y - offset.y), mutableMapOf(), facet, offsets, depth, enabled, level, hint)

    // Scrollable extent of the content beyond the viewport
    private fun measureContent(node: Attribute, rect: Rect, elements: List<Element>, offset: Vec2): Vec2 {
        // A fixed content height skips measurement entirely.
        node.props.contentHeight?.let { return Vec2(y = (it - rect.height).coerceAtLeast(0f)) }
        val ids = node.collectIds()
        // Only active elements from the non-clipped part of the subtree count toward the extent.
        val shown = elements.filter { it.sourceNode.name in ids && it.active }
        if (shown.isEmpty()) return Vec2()
        // Adding the offset back measures in unscrolled coordinates. Example: a viewport at y 0
        // with height 200 and offset 50, and an element at y 250 with height 20, gives bottom 320
        // and a vertical extent of 120.
        val right = shown.maxOf { it.rect.x + it.rect.width + offset.x }
        val bottom = shown.maxOf { it.rect.y + it.rect.height + offset.y }
        return Vec2(
            (right - (rect.x + rect.width)).coerceAtLeast(0f),
            (bottom - (rect.y + rect.height)).coerceAtLeast(0f)
        )
    }

    /**
     * Each child's bounds are resolved once in the inner rect. The child's distance from the
     * origin becomes a lead that is added to the running cursor, on both the main axis and the
     * cross axis.
     */
    private fun layoutFlow(node: Attribute, rect: Rect, map: MutableMap<String, Rect>, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int, axis: Axis, hint: Rect?): List<Element> {
        val itemRects = collectChildren(node, rect, map, facet)
        // Inactive children take no room in the flow
        val excludedNodes = if (node.layout.collapseInactive) itemRects.filter { !it.item.activeBinding.resolveBoolean(facet) }.map { it.item.name }.toHashSet() else emptySet()
        val wrap = node.layout.wrap
        // Wrapping never distributes free space. Without wrapping, only the children that take
        // room share it.
        val spacing = if (wrap) null else computeSpacing(if (excludedNodes.isNotEmpty()) itemRects.filter { it.item.name !in excludedNodes } else itemRects, rect, node.layout.gap, axis)
        val origin = rect.start(axis)
        val limit = rect.end(axis)
        val crossOrigin = rect.crossStart(axis)
        var cur = origin
        var crossCur = crossOrigin
        var lineCross = 0f
        val result = mutableListOf<Element>()
        itemRects.forEach { p ->
            if (p.item.name in excludedNodes) {
                // An excluded child sits at the cursor with zero main extent and does not move the
                // cursor.
                result += layoutNode(p.item, rect, map, facet, offsets, depth, enabled, level, withAxis(p.rect, axis, cur, crossCur, 0f), hint)
            } else {
                val lead = p.rect.start(axis) - origin
                val crossLead = p.rect.crossStart(axis) - crossOrigin
                // A filling child takes its computed share. Any other child keeps its resolved
                // size.
                var extent = mainExtent(p, rect, axis, cur + lead, spacing)
                var pos = cur + lead
                // Start a new line when the item would overflow
                if (wrap && cur > origin && pos + extent > limit) {
                    // The cross cursor moves past the tallest item of the line plus the gap. The
                    // cur > origin test means an item that is too large on its own is still placed
                    // on the current line.
                    crossCur += lineCross + node.layout.gap
                    lineCross = 0f
                    pos = origin + lead
                    // The extent is recomputed because pos changed. With wrapping, a filling item
                    // takes the space left to the line end.
                    extent = mainExtent(p, rect, axis, pos, null)
                }
                val placed = withAxis(p.rect, axis, pos, crossCur + crossLead, extent)
                // The line's cross size includes each item's cross lead.
                lineCross = max(lineCross, crossLead + placed.crossSize(axis))
                // The gap is added after every item. Any gap after the last item is never used.
                cur = pos + extent + node.layout.gap
                result += layoutNode(p.item, rect, map, facet, offsets, depth, enabled, level, placed, hint)
            }
        }
        return result
    }

    private fun layoutGrid(node: Attribute, rect: Rect, map: MutableMap<String, Rect>, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int, hint: Rect?): List<Element> {
        val gap = node.layout.gap
        val columns = node.layout.columns
        // Columns share the width minus the gaps between them. Width 300, gap 10 and 3 columns
        // give cells of 93.33.
        val cellW = ((rect.width - gap * (columns - 1)) / columns).coerceAtLeast(0f)
        var y = rect.y
        var row = 0f
        val result = mutableListOf<Element>()
        node.children.forEachIndexed { idx, c ->
            val col = idx % columns
            // A new row starts when the index wraps to column 0, and y moves down by the tallest
            // cell of the previous row plus the gap.
            if (col == 0 && idx > 0) { y += row + gap; row = 0f }
            // The cell's height is the full height of the inner rect, so percentages and fills
            // resolve against that whole height.
            val cellRect = Rect(rect.x + col * (cellW + gap), y, cellW, rect.height)
            val text = c.textBinding?.resolveString(facet)
            val base = resolveBounds(c, cellRect, map, facet, text)
            // The resolved width is capped at the cell width, and the height comes from
            // measureCellHeight.
            val inner = base.copy(width = min(base.width, cellW), height = measureCellHeight(c, cellRect.height, facet, text))
            row = max(row, inner.height)
            // The computed rect is passed as the hint, so layoutNode uses it instead of resolving
            // the bounds again.
            result += layoutNode(c, cellRect, map, facet, offsets, depth, enabled, level, inner, hint)
        }
        return result
    }

    /**
     * All children share one map, so a Named offset can refer to any earlier sibling.
     */
    private fun layoutChildren(node: Attribute, rect: Rect, map: MutableMap<String, Rect>, facet: Facet, offsets: Map<String, Vec2>, depth: Int, enabled: Boolean, level: Int, hint: Rect?): List<Element> =
        node.children.flatMap { layoutNode(it, rect, map, facet, offsets, depth, enabled, level, hint2 = hint) }

    private fun collectChildren(node: Attribute, rect: Rect, map: Map<String, Rect>, facet: Facet): List<PlacedNode> {
        // Children are resolved against a copy of the map, so the caller's map is left unchanged
        // here. Each child is added as it is resolved, which lets later children refer to earlier
        // ones.
        val local = map.toMutableMap()
        return node.children.map { child ->
            val p = resolveBounds(child, rect, local, facet, child.textBinding?.resolveString(facet))
            local[child.name] = p
            PlacedNode(child, p)
        }
    }

    /**
     * Only descendants are collected, not the receiver itself. A clipping child is included, but
     * nothing below it is.
     */
    private fun Attribute.collectIds(): Set<String> = buildSet {
        fun walk(n: Attribute) {
            n.children.forEach { child ->
                add(child.name)
                if (!child.isClipping()) walk(child)
            }
        }
        walk(this@collectIds)
    }

    private fun Attribute.isClipping(): Boolean = kind == WidgetKind.Scroll || layout.clipped || style.clipToBounds

    // Margin by which a scroll viewport is grown for culling its children
    private fun Attribute.computeMinSize(rect: Rect): Float = maxOf(256f, props.overscan * rect.height, (props.spacing ?: 0f) * 2f, props.contentHeight?.takeIf { props.scrollable } ?: 0f)

    /**
     * An explicit mode other than Absolute wins. Otherwise the mode follows the widget kind.
     */
    private fun resolveLayoutType(node: Attribute): LayoutMode = if (node.layout.sizeMode != LayoutMode.Absolute) node.layout.sizeMode else when (node.kind) {
        WidgetKind.Row -> LayoutMode.Row
        WidgetKind.Column -> LayoutMode.Column
        WidgetKind.Stack -> LayoutMode.Stack
        WidgetKind.Grid -> LayoutMode.Grid
        WidgetKind.Scroll -> LayoutMode.Scroll
        WidgetKind.Inset -> LayoutMode.Inset
        WidgetKind.Anchor -> LayoutMode.Anchor
        else -> LayoutMode.Absolute
    }

    /**
     * Size is resolved before position because Center needs the extent. A Ratio width is derived
     * from the height: a height of 50 with Ratio 2 gives width 100. A Ratio height is the width
     * divided by the ratio: width 120 with Ratio 1.5 gives height 80.
     */
    private fun resolveBounds(node: Attribute, rect: Rect, map: Map<String, Rect>, facet: Facet, text: String?): Rect {
        val geometry = node.geometry
        val widthDim = geometry.width
        val heightDim = geometry.height
        val w = widthDim.resolveLength(rect.width, node, facet, text)
        val h = heightDim.resolveLength(rect.height, node, facet, text)
        val width = (if (widthDim is Dimension.Ratio) h * widthDim.value else w).coerceAtLeast(0f)
        val height = (if (heightDim is Dimension.Ratio) width / heightDim.value else h).coerceAtLeast(0f)
        val x = geometry.x.resolveOffset(rect.x, rect.width, width, map, Axis.X)
        val y = geometry.y.resolveOffset(rect.y, rect.height, height, map, Axis.Y)
        return Rect(x, y, width, height)
    }

    // Height of a grid cell; sizes that depend on the remaining space fall back to a fixed height
    private fun measureCellHeight(node: Attribute, avail: Float, facet: Facet, text: String?): Float {
        // A Fill, Center or Named height falls back to 64, whatever space is available.
        val height = when (val h = node.geometry.height) {
            is Dimension.Pixels, is Dimension.Percent, is Dimension.Em, Dimension.Auto, is Dimension.Ratio -> h.resolveLength(avail, node, facet, text)
            is Dimension.Fill, Dimension.Center, is Dimension.Named -> 64f
        }
        return height.coerceAtLeast(0f)
    }

    /**
     * Pct is a fraction of the span: 0.5 of 200 from origin 10 gives 110. A Named value sits after
     * the end of the referenced rect plus its offset, or at origin plus offset when the name is
     * not found.
     */
    private fun Dimension.resolveOffset(origin: Float, span: Float, extent: Float, map: Map<String, Rect>, axis: Axis): Float = when (this) {
        is Dimension.Pixels -> origin + value
        is Dimension.Em -> origin + value * EM
        is Dimension.Percent -> origin + span * value
        Dimension.Center -> origin + (span - extent) / 2f
        is Dimension.Named -> map[name]?.let { if (axis == Axis.X) it.x + it.width + value else it.y + it.height + value } ?: (origin + value)
        is Dimension.Fill, Dimension.Auto, is Dimension.Ratio -> origin
    }

    /**
     * Fill subtracts its value from the available space. Ratio, Center and Named take all of it,
     * and resolveBounds adjusts or positions the result.
     */
    private fun Dimension.resolveLength(avail: Float, node: Attribute, facet: Facet, text: String?): Float = when (this) {
        is Dimension.Pixels -> value
        is Dimension.Em -> value * EM
        is Dimension.Percent -> avail * value
        is Dimension.Fill -> avail - value
        Dimension.Auto -> node.measureText(facet, text)
        is Dimension.Ratio -> avail
        Dimension.Center, is Dimension.Named -> avail
    }

    // Natural size estimated from the text length and the children's heights
    private fun Attribute.measureText(facet: Facet, text: String?): Float {
        // The text width is 8 per character plus 16, so "Save" gives 48. The same value is
        // returned whether the dimension being measured is a width or a height.
        val label = text ?: textBinding?.resolveString(facet)
        val textWidth = label?.let { it.length * 8f + 16f } ?: 0f
        // Child heights are estimated against an assumed span of 32. A Pct of 0.5 counts as 16,
        // and Fill(10) counts as 22.
        val childrenHeight = children.sumOf {
            when (val h = it.geometry.height) {
                is Dimension.Pixels -> h.value.toDouble()
                is Dimension.Em -> h.value * EM.toDouble()
                is Dimension.Percent -> 32.0 * h.value
                is Dimension.Fill -> (32.0 - h.value).coerceAtLeast(0.0)
                // Passing null makes the child resolve its own text binding.
                Dimension.Auto -> it.measureText(facet, null).toDouble()
                is Dimension.Ratio -> 32.0 / h.value
                Dimension.Center, is Dimension.Named -> 0.0
            }
        }
        return max(16f, max(textWidth, childrenHeight.toFloat()))
    }

    private fun Geometry.pickAxis(axis: Axis): Dimension = if (axis == Axis.X) width else height
    private fun Rect.start(axis: Axis): Float = if (axis == Axis.X) x else y
    private fun Rect.end(axis: Axis): Float = start(axis) + size(axis)
    private fun Rect.size(axis: Axis): Float = if (axis == Axis.X) width else height
    private fun Rect.crossStart(axis: Axis): Float = if (axis == Axis.X) y else x
    private fun Rect.crossSize(axis: Axis): Float = if (axis == Axis.X) height else width
    /**
     * v and s set the main position and size, c sets the cross position, and the cross size of r
     * is kept.
     */
    private fun withAxis(r: Rect, a: Axis, v: Float, c: Float, s: Float): Rect = if (a == Axis.X) r.copy(x = v, y = c, width = s) else r.copy(x = c, y = v, height = s)

    private fun Rect.computeInner(p: Padding): Rect {
        val x = x + p.left
        val y = y + p.top
        // Padding larger than the rect clamps the inner size to zero.
        return Rect(x, y, (width - p.horizontal).coerceAtLeast(0f), (height - p.vertical).coerceAtLeast(0f))
    }

    // Share of the free main-axis space given to each filling child, or null when no child fills
    private fun computeSpacing(items: List<PlacedNode>, rect: Rect, gap: Float, a: Axis): Float? {
        // Example: width 300 starting at 0 with gap 10, holding one fixed child of width 100 at
        // lead 0 and two filling children, gives (300 - 100 - 20) / 2 = 90 for each.
        val flexible = items.count { it.item.geometry.pickAxis(a) is Dimension.Fill }
        if (flexible == 0) return null
        val avail = rect.start(a)
        val totalFixed = items.sumOf {
            if (it.item.geometry.pickAxis(a) is Dimension.Fill) 0.0
            else ((it.rect.start(a) - avail).coerceAtLeast(0f) + it.rect.size(a)).toDouble()
        }
        // The gaps are counted between all of the items passed in, filling children included.
        val totalGap = gap * (items.size - 1).coerceAtLeast(0)
        return ((rect.size(a) - totalFixed.toFloat() - totalGap) / flexible).coerceAtLeast(0f)
    }

    private fun mainExtent(p: PlacedNode, rect: Rect, axis: Axis, pos: Float, spacing: Float?): Float {
        val dim = p.item.geometry.pickAxis(axis)
        // A filling child subtracts its own value from its share, so Fill(10) with spacing 90 gets
        // 80. With no spacing, it fills up to the end of the rect.
        return if (dim is Dimension.Fill) ((spacing ?: (rect.end(axis) - pos)) - dim.value).coerceAtLeast(0f) else p.rect.size(axis)
    }

    private fun Rect.hasArea(): Boolean = width > 0f && height > 0f
    /**
     * The comparisons are strict, so rects that only touch at an edge do not intersect.
     */
    private fun Rect.intersects(o: Rect): Boolean = x < o.x + o.width && x + width > o.x && y < o.y + o.height && y + height > o.y
    private fun Rect.inflate(d: Float): Rect = Rect(x - d, y - d, width + d * 2f, height + d * 2f)

    private data class PlacedNode(val item: Attribute, val rect: Rect)
    private enum class Axis { X, Y }

    // An Em is the 16-pixel text line that measureText also takes as its minimum height
    private companion object { const val EM = 16f }
}

/*
 * Below the engine: the passes LayoutEngine.layout runs over a laid-out node after placement, and the facet
 * settings it reads for them. scaleLayout scales element rects, either all of them about the
 * origin (the UI scale) or only the dialogs' subtrees about each dialog's centre (the dialog
 * enlargement). scaleToPrimary applies the scale in force on this thread and snaps rects to whole
 * pixels. applyOffsetsForward scrolls the content of each element that has an entry in the
 * offsets map and is not laid out in Scroll mode (whose content scrolled during layout);
 * applyOffsetsBackward then takes back whatever part of an offset scrolls past the content.
 */

/** The UI scale setting; 1 when the facet holds none. */
fun Facet.uiScale(): Float = getDouble("runtime.ui.scale", 1.0).toFloat()

/** A numeric setting from the facet, or [fallback]. */
fun Facet.setting(key: String, fallback: Double): Double = getDouble(key, fallback)

/** A text setting from the facet, or [fallback]. */
fun Facet.setting(key: String, fallback: String): String = getString(key, fallback)

/**
 * Scales element rects by [factor]. With [dialogsOnly], only modal elements not named in
 * [exclusions] are scaled, each with its subtree, about the modal's own centre; otherwise every
 * element is scaled about the origin. A factor of 1, or one that is not positive and finite,
 * returns this node.
 */
fun LayoutNode.scaleLayout(factor: Float, dialogsOnly: Boolean = false, exclusions: Set<String> = emptySet()): LayoutNode {
    if (factor == 1f || !factor.isFinite() || factor <= 0f) return this
    if (!dialogsOnly) {
        return copy(children = children.map { it.copy(rect = it.rect.scaledAbout(0f, 0f, factor), scale = it.scale * factor) })
    }
    val byId = children.associateBy { it.id }
    // Each element takes the centre of the outermost dialog above it; nested dialogs are not
    // scaled twice.
    val centres = HashMap<String, Pair<Float, Float>>()
    for (dialog in children) {
        if (dialog.node.kind != WidgetKind.Modal || dialog.id in exclusions || dialog.id in centres) continue
        val centre = Pair(dialog.rect.x + dialog.rect.width / 2f, dialog.rect.y + dialog.rect.height / 2f)
        subtreeIds(dialog.node).forEach { id -> if (id in byId) centres.putIfAbsent(id, centre) }
    }
    if (centres.isEmpty()) return this
    return copy(children = children.map { e ->
        centres[e.id]?.let { (cx, cy) -> e.copy(rect = e.rect.scaledAbout(cx, cy, factor), scale = e.scale * factor) } ?: e
    })
}

/** Applies the scale in force on this thread, then snaps every rect to whole pixels. */
fun LayoutNode.scaleToPrimary(): LayoutNode {
    val scaled = scaleLayout(ScaleContext2.currentScale)
    return scaled.copy(children = scaled.children.map { it.copy(rect = PixelSnapper.snap(it.rect)) })
}

/**
 * Scrolls the content of every element named in [offsets] whose layout mode is not Scroll (a
 * Scroll-mode node already scrolled its content during layout): the element stays, and all its
 * descendants move back by the offset. Offsets of nested elements add up.
 */
fun LayoutNode.applyOffsetsForward(offsets: Map<String, Vec2>): LayoutNode {
    val shifts = HashMap<String, Vec2>()
    for (e in children) {
        val offset = offsets[e.id]?.takeIf { !e.node.isScrollMode() } ?: continue
        descendantIds(e.node).forEach { id ->
            val s = shifts[id] ?: Vec2()
            shifts[id] = Vec2(s.x - offset.x, s.y - offset.y)
        }
    }
    if (shifts.isEmpty()) return this
    return copy(children = children.map { e -> shifts[e.id]?.let { e.copy(rect = e.rect.moved(it.x, it.y)) } ?: e })
}

/**
 * Takes back the part of each forward offset that scrolls past the content: an offset is clamped
 * to 0..the extent of the active descendants beyond the element's far edges, measured unscrolled,
 * and the descendants move back by the difference. For example, a 100-high element whose content
 * ends 250 below its top, scrolled by 200, keeps 150.
 */
fun LayoutNode.applyOffsetsBackward(offsets: Map<String, Vec2>): LayoutNode {
    var current = this
    for (scrolled in children) {
        val offset = offsets[scrolled.id]?.takeIf { !scrolled.node.isScrollMode() } ?: continue
        val e = current.children.firstOrNull { it.id == scrolled.id } ?: continue
        val ids = descendantIds(e.node)
        val content = current.children.filter { it.id in ids && it.active }
        // Without content there is nothing to scroll, so the whole offset is taken back.
        val rangeX = if (content.isEmpty()) 0f else (content.maxOf { it.rect.x + it.rect.width } + offset.x - (e.rect.x + e.rect.width)).coerceAtLeast(0f)
        val rangeY = if (content.isEmpty()) 0f else (content.maxOf { it.rect.y + it.rect.height } + offset.y - (e.rect.y + e.rect.height)).coerceAtLeast(0f)
        val dx = offset.x - offset.x.coerceIn(0f, rangeX)
        val dy = offset.y - offset.y.coerceIn(0f, rangeY)
        if (dx == 0f && dy == 0f) continue
        current = current.copy(children = current.children.map { if (it.id in ids) it.copy(rect = it.rect.moved(dx, dy)) else it })
    }
    return current
}

// A node laid out in Scroll mode, the same test LayoutEngine's mode resolution makes
private fun Attribute.isScrollMode(): Boolean = layout.sizeMode == LayoutMode.Scroll || (layout.sizeMode == LayoutMode.Absolute && kind == WidgetKind.Scroll)

// The names of all the node's descendants
private fun descendantIds(node: Attribute): Set<String> = buildSet {
    fun walk(n: Attribute) { n.children.forEach { add(it.name); walk(it) } }
    walk(node)
}

// The node's name and the names of all its descendants
private fun subtreeIds(node: Attribute): Set<String> = buildSet {
    fun walk(n: Attribute) { add(n.name); n.children.forEach(::walk) }
    walk(node)
}

private fun Rect.scaledAbout(cx: Float, cy: Float, f: Float): Rect =
    Rect(cx + (x - cx) * f, cy + (y - cy) * f, width * f, height * f)

private fun Rect.moved(dx: Float, dy: Float): Rect = copy(x = x + dx, y = y + dy)
