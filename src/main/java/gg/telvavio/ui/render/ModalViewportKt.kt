/*
 * Finds the lowest z-index among active modal nodes in a layout tree, and rewrites a rendered
 * element list so that modal scrims cover the whole viewport even when clips are open.
 * findModalZIndex walks the specs depth-first from the root, using a nested recursive function
 * that updates a minimum held by the outer function. findModalZIndexOrMax adds an Int.MAX_VALUE
 * fallback on top of it. filterViewportCommands first collects scrim IDs from the layout flags,
 * then goes through the render commands once, tracking the clip push/pop nesting in a local stack.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.render.Element
import gg.telvavio.ui.Element as Flag
import gg.telvavio.ui.LayoutTree

/**
 * Walk the layout from its root and find the minimum zIndex of active modal nodes.
 *
 * A node counts when it is visible, has a positive opacity and a non-empty size, and is either
 * a CardId.Modal spec or a PositionMode.Modal node that is not a context menu or action popover.
 *
 * Skipped together with their children:
 * - CardId.Tooltip, CardId.ContextMenu, CardId.ActionPopover specs
 * - specs with an anchor point or anchor item (anchored overlays)
 * - nodes missing from the layout, invisible nodes and nodes with zero opacity
 *
 * Returns null if no active modals are found.
 */
fun findModalZIndex(layout: LayoutTree): Int? {
    // Shared with the nested walker. It stays null until a qualifying node is seen, which is how
    // the caller learns that there are no modals.
    var minModalZIndex: Int? = null

    // Pre-order, depth-first. An excluded spec returns before its children are visited, so a modal
    // nested under a tooltip or an anchored overlay is never counted.
    fun collectMinModalZ(spec: gg.telvavio.ui.Attribute) {
        // Skip tooltips, context menus and action popovers, and any anchored overlay
        if (spec.kind == gg.telvavio.ui.CardId.Tooltip || spec.kind == gg.telvavio.ui.CardId.ContextMenu || spec.kind == gg.telvavio.ui.CardId.ActionPopover ||
            spec.props.anchor != null || spec.props.anchorId != null) {
            return
        }
        
        // A spec with no layout node is dropped together with its whole subtree.
        val nodeFlag = layout.findChild(spec.id) ?: return
        val isVisible = nodeFlag.isVisible && nodeFlag.opacity > 0f
        
        // Only visible nodes and their children are considered
        if (isVisible) {
            // A zero-size node does not count itself, but because it is visible its children are
            // still searched below.
            if (nodeFlag.bounds.width > 0f && nodeFlag.bounds.height > 0f) {
                // A node is a modal if:
                // 1. It is explicitly CardId.Modal
                // 2. OR it is position="modal" AND it is NOT a context menu or action popover
                val isExplicitModal = spec.kind == gg.telvavio.ui.CardId.Modal
                val isModalMode = nodeFlag.props.layer == gg.telvavio.ui.PositionMode.Modal
                val isMenuPosition = spec.kind == gg.telvavio.ui.CardId.ContextMenu || spec.kind == gg.telvavio.ui.CardId.ActionPopover
                
                if (isExplicitModal || (isModalMode && !isMenuPosition)) {
                    // Only collect z-index for nodes that are actual modals, not menu positions
                    minModalZIndex = if (minModalZIndex == null) {
                        nodeFlag.zIndex 
                    } else {
                        // Keeps the smaller value: nodes at zIndex 30 and then 10 leave 10.
                        minOf(minModalZIndex!!, nodeFlag.zIndex)
                    }
                }
            }
            
            // Recurse into children
            spec.children.forEach { collectMinModalZ(it) }
        }
    }

    // A root with no node yields null without walking anything.
    collectMinModalZ(layout.findChild(layout.key)?.spec ?: return null)
    return minModalZIndex
}

/**
 * Returns the minimum modal zIndex. If no active modals are found, returns Int.MAX_VALUE
 * when [fallbackToMax] is true, otherwise null.
 */
fun findModalZIndexOrMax(layout: LayoutTree, fallbackToMax: Boolean): Int? {
    // When no modal is found, true gives Int.MAX_VALUE and false gives null. A found value is
    // returned unchanged in both cases.
    return findModalZIndex(layout) ?: Int.MAX_VALUE.takeIf { fallbackToMax }
}

/**
 * Lets active modal scrims escape the clips that are open when they are drawn: before each scrim
 * box every open clip is popped, the scrim is stretched over the whole viewport, and the popped
 * clips are pushed again afterwards. If no active modal scrim is found, the list is returned as is.
 */
fun filterViewportCommands(rendered: List<Element>, layout: LayoutTree): List<Element> {
    // Scrims are taken from all layout flags rather than from the spec walk, so the anchor and
    // tooltip exclusions above do not apply here.
    val modalScrims = layout.children.asSequence()
        .filter { isScrimNode(it) }
        .map { getNodeId(it) }
        .toSet()

    // If there are no active modal scrims, just return everything
    if (modalScrims.isEmpty()) return rendered

    // Mirrors the clip commands currently open in the output, with the innermost clip last.
    // Viewport bounds come from the layout when available, otherwise from a box at the origin
    // sized to layout.viewport.
    val clipStack = mutableListOf<Element>() // Tracks ClipRect and ClipPath
    // Use the actual viewport bounds from layout if available
    val viewportBounds = gg.telvavio.ui.ViewportBounds.fromLayout(layout) 
        ?: gg.telvavio.ui.Bounds(0f, 0f, layout.size.width, layout.size.height)

    return buildList {
        for (cmd in rendered) {
            when (cmd) {
                is Element.ClipRectCommand, is Element.ClipPathCommand -> {
                    clipStack.add(cmd)
                    add(cmd)
                }
                is Element.ClipPopCommand -> {
                    // An unmatched pop is still emitted but leaves an empty stack unchanged.
                    if (clipStack.isNotEmpty()) clipStack.removeAt(clipStack.lastIndex)
                    add(cmd)
                }
                is Element.Rect -> {
                    // Example: with clips A then B open, this emits two pops, then the scrim at
                    // viewport bounds, then A and B again in their original order. The stack
                    // itself is not modified, so later pops still match their clips.
                    if (modalScrims.contains(cmd.key)) {
                        // 1. Pop all clips that were active before this scrim
                        clipStack.asReversed().forEachIndexed { index, _ ->
                            add(
                                Element.ClipPopCommand("${cmd.key}.viewport-pop-$index"),
                            )
                        }
                        // 2. Emit the expanded scrim to cover the whole viewport
                        add(cmd.copy(bounds = viewportBounds))

                        // 3. Re-apply the popped clips
                        addAll(clipStack)
                    } else {
                        add(cmd)
                    }
                }
                else -> add(cmd)
            }
        }
    }
}

private fun isScrimNode(nodeFlag: Flag): Boolean {
    // Only visible, non-transparent nodes in modal position mode reach the name test.
    if (!nodeFlag.isVisible || !(nodeFlag.opacity > 0f) || nodeFlag.props.layer != gg.telvavio.ui.PositionMode.Modal) return false
    // A scrim is recognised by "scrim" in its ID or a name ending in ".scrim"
    return nodeFlag.spec.id.contains("scrim", ignoreCase = true) || nodeFlag.attribute.name.endsWith(".scrim")
}

/**
 * Scrim membership is keyed by spec ID, which is then compared with each fill's key.
 */
private fun getNodeId(nodeFlag: Flag): String = nodeFlag.spec.id
