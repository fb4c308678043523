/*
 * What applyLayoutRules and computeShifts (PositionAdjustKt) read from a laid-out tree, joined to
 * the members that hold it, and the ShiftResult computeShifts returns. Written from those calls.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Attribute
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.ItemKind
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Vec2

/** The laid-out element named [id] (findChild), or null. */
internal fun LayoutTree.find(id: String): gg.telvavio.ui.Element? = findChild(id)

/** The tree's elements in order, the flags LayoutSnapshot's indices point into. */
internal val LayoutTree.flags: List<gg.telvavio.ui.Element> get() = children

/** The window the tree is laid out in, as x = width and y = height. */
internal val LayoutTree.viewport: Vec2 get() = Vec2(size.width, size.height)

/** An element's settings ([ElementProps.isHidden] among them). */
internal val gg.telvavio.ui.Element.meta: ElementProps get() = props

/** A node's name, the key draw commands carry. */
internal val Attribute.key: String get() = name

/** The id of the element this node is anchored to, or null. */
internal val Attribute.anchor: String? get() = props.anchorId

/** A node's item kind with its anchor rules; none gives a kind without rules. */
internal val Attribute.meta: ItemKind get() = props.itemKind ?: ItemKind()

/**
 * What computeShifts found between two draw lists: the x [shifts] per key and the [textBounds] of
 * the text elements, trimmed to their measured widths.
 */
data class ShiftResult(val shifts: Map<String, Float>, val textBounds: Map<String, Bounds>) {
    companion object {
        /** No shifts and no text bounds. */
        val empty = ShiftResult(emptyMap(), emptyMap())
    }
}
