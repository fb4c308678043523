/*
 * Decides the cursor shape for the pointer and the OS cursor name a zone sets. resolveCursor
 * starts at the hit widget and climbs its ancestors through parentOf, looking each one up in the
 * layout. The climb ends when a text kind, a clickable node, a button or a stopping point decides
 * the shape. A non-null handName then turns a plain Default into Hand. cursorNameAt maps the shape
 * onto a CursorZone.
 */
package gg.telvavio.ui

/** Kinds that show a text cursor: editable inputs and search boxes. */
private val textKinds = setOf(WidgetKind.Input, WidgetKind.SearchBox)

/** Kinds that show a hand cursor once reached by the walk. */
private val clickableKinds = setOf(WidgetKind.Scrollbar)

/** The cursor shape for the pointer at ([x], [y]) over the laid-out [layout]. */
fun resolveCursor(
    layout: LayoutNode,
    hitId: String?,
    parentOf: Map<String, String>,
    x: Float,
    y: Float,
    handName: String?,
): CursorType {
    val base = resolveNode(layout, hitId, parentOf, x, y)
    // handName only upgrades Default; a Text result is kept.
    return if (base == CursorType.Default && handName != null) CursorType.Hand else base
}

/** The base cursor shape for a pointer at ([x], [y]), without the [handName] override. */
private fun resolveNode(
    layout: LayoutNode,
    hitId: String?,
    parentOf: Map<String, String>,
    x: Float,
    y: Float,
): CursorType {
    if (hitId == null) return CursorType.Default
    // No hit, or a hit id the layout cannot find, gives the default cursor.
    val chainStart = layout.findChild(hitId) ?: return CursorType.Default

    // The layout's own root never owns a cursor.
    if (chainStart.node.id == layout.key) return CursorType.Default

    var node = chainStart
    // Each pass either returns or continues. A hidden or detached node ends the loop with the
    // default cursor below.
    while (node.isVisible && layout.findChild(node.id) != null) {
        // The text check runs before the root-surface check, so any ancestor of an input or search
        // box, the root surface included, gives the text cursor.
        when (node.node.kind) {
            in textKinds -> return CursorType.Text
            else -> {}
        }

        // A root surface ends the walk without claiming a hand cursor.
        if (!isRootSurface(node, parentOf)) {
            // Ancestors only count while the pointer is inside their bounds; the hit node itself
            // always counts.
            val underPointer = node === chainStart || node.bounds.contains(x, y)
            val clickable = underPointer && (
                node.action != null ||
                    // The hit node may carry a value without an action; editable
                    // text keeps the text cursor.
                    (
                        node === chainStart &&
                            node.node.value != null &&
                            !node.props.isTextInput &&
                            parentOf[node.node.id] != null
                        ) ||
                    node.node.kind in clickableKinds
                )
            if (clickable) return CursorType.Hand

            // A button with an action has already returned Hand above, so only a button without an
            // action reaches this point.
            when (node.node.kind) {
                // Buttons end the walk with the default cursor.
                WidgetKind.Button, WidgetKind.IconButton -> return CursorType.Default
                else -> {}
            }

            // Climb to the parent unless this node stops the ascent.
            if (!blocksCursorAscent(node)) {
                val parentId = parentOf[node.node.id]
                val parent = parentId?.let(layout::findChild)
                if (parent != null) {
                    node = parent
                    continue
                }
            }
        }

        // Reached when the walk stops undecided: at a root surface, a node that blocks the ascent,
        // or a missing parent. The hit node's editable flag then picks Text over Default.
        return if (chainStart.props.isTextInput) CursorType.Text else CursorType.Default
    }
    return CursorType.Default
}

// A parentless Shell, or a parentless Modal panel, is a root surface.
private fun isRootSurface(element: Element, parentOf: Map<String, String>): Boolean =
    parentOf[element.node.id] == null && when {
        element.props.widget == Widget.Shell -> true
        element.props.widget == Widget.Modal && element.node.kind == WidgetKind.Panel -> true
        else -> false
    }

/**
 * Whether [node] stops the climb: a node on an overlay or modal layer, so a popup never takes the
 * cursor of what lies under it.
 */
private fun blocksCursorAscent(node: Element): Boolean = node.props.layer in ValueFolds.overlayKinds

/**
 * Whether the hand cursor shows: while [dragging], while [hovered], or when the resolved
 * [cursor] is [CursorType.Hand].
 */
fun isHandCursor(cursor: CursorType, hovered: Boolean, dragging: Boolean): Boolean =
    dragging || hovered || cursor == CursorType.Hand

/**
 * The OS cursor name a cursor zone sets for the pointer at ([x], [y]): the zone's hand name on a
 * hand, its default name otherwise. Without a zone, over text, or outside the zone, the result is
 * `null`.
 */
fun cursorNameAt(
    zone: CursorZone?,
    cursor: CursorType,
    x: Float,
    y: Float,
): String? {
    // Text always yields null, so a zone never replaces the I-beam.
    if (zone == null || cursor == CursorType.Text || !zone.shape.contains(x, y)) return null
    return if (cursor == CursorType.Hand) zone.handName else zone.defaultName
}
