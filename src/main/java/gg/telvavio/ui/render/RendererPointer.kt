/*
 * The rules DawnRenderer's pointer and motion handling rest on: which element the pointer hovers
 * (the Finder's hover target, else the topmost element whose command a click there fires), the
 * pointer's shape over it (CursorResolver's: a hand over a control, an I-beam over a text input)
 * and the Compose icon for that shape from the CursorIcons in scope; and the slide a selection
 * marker makes when a frame moves it from one entry to another, as an offset its command springs
 * back to zero from; and the scroll bar a press grabs, whose thumb the pointer then drags.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.input.pointer.PointerIcon
import gg.telvavio.ui.CursorType
import gg.telvavio.ui.Finder
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.Style2
import gg.telvavio.ui.WidgetKind
import gg.telvavio.ui.idAt
import gg.telvavio.ui.resolveCursor

/**
 * The id of the element the pointer at ([x], [y]) hovers in [tree]: the [finder]'s flagged hover
 * target, else the topmost visible element under the point whose command id is in [known] and
 * is the one a click there fires.
 */
internal fun hoverTargetAt(finder: Finder, tree: LayoutTree, known: Set<String>, x: Float, y: Float): String? {
    finder.idAt(tree, x, y)?.let { return it }
    // The element a click there reaches (resolveTarget keeps to what covers the point, as an open
    // dialog covers the content under its backdrop), not one lying under a cover.
    val target = finder.resolveTarget(tree, x, y)?.id ?: return null
    return tree.reversedChildren.firstOrNull { e ->
        e.visible && e.primaryCommand?.id == target && e.primaryCommand?.id in known && e.rect.contains(x, y)
    }?.id
}

/**
 * The ids of the visible elements under the pointer at ([x], [y]) in [tree], the hovered set the
 * renderer reports: each only where it shows, inside its scrolling ancestors' clips as the
 * [finder]'s hit index reads them (a card scrolled out of its list is not hovered over the strip
 * above the list), and only among the ids a click there may reach (an open dialog keeps hover to
 * itself, so a rail entry under its backdrop shows no tooltip).
 */
internal fun hoveredAt(finder: Finder, tree: LayoutTree, x: Float, y: Float): Set<String> {
    val index = finder.indexFor(tree)
    val reached = index.hitTestIds(x, y)
    return tree.children.filter { it.isVisible && it.rect.contains(x, y) && index.isVisibleAt(it, x, y) && (reached == null || it.id in reached) }.map { it.id }.toSet()
}

/**
 * The scroll bar a press at ([x], [y]) grabs in [tree]: the topmost scroll bar under the point that
 * moves a target, with where in its thumb the pointer holds it ([Finder.measureScrollThumb]; a press
 * on the bare track holds the thumb's middle). Null over no such bar. Dragging it hands the offsets
 * [Finder.scrollToElement] gives for the id, the point and that grab.
 */
internal fun thumbGrabAt(finder: Finder, tree: LayoutTree, x: Float, y: Float): Pair<String, Float>? =
    tree.reversedChildren.filter { it.attribute.type == WidgetKind.Scrollbar && it.rect.contains(x, y) }
        .firstNotNullOfOrNull { bar -> finder.measureScrollThumb(tree, bar.id, x, y)?.let { bar.id to it } }

/**
 * The pointer's shape over [tree] at ([x], [y]) with [hovered] under it: CursorResolver's, from the
 * topmost element under the point up through its owners, a hover target turning the arrow into a
 * hand.
 */
internal fun cursorShapeAt(tree: LayoutTree, hovered: String?, x: Float, y: Float): CursorType {
    val hit = tree.reversedChildren.firstOrNull { it.visible && it.rect.contains(x, y) }?.id
    return resolveCursor(tree, hit, tree.bindings.ownerById, x, y, hovered)
}

/**
 * The Compose icon for [shape]: the one [icons] names for it (its owner zone's hand name for a
 * hand, its default name otherwise, the shape's own name for text), else the platform's.
 */
internal fun pointerIconFor(shape: CursorType, icons: CursorIcons?): PointerIcon {
    val name = when (shape) {
        CursorType.Hand -> icons?.owner?.handName
        CursorType.Default -> icons?.owner?.defaultName
        CursorType.Text -> shape.name.lowercase()
    }
    return name?.let { icons?.icons?.get(it) } ?: when (shape) {
        CursorType.Hand -> PointerIcon.Hand
        CursorType.Text -> PointerIcon.Text
        CursorType.Default -> PointerIcon.Default
    }
}

/**
 * The offsets that make a marker moved between two frames slide: a fill of [next] whose key
 * [previous] lacks, matched to the one fill that left [previous] with the same kind, size and
 * colour, starts at the old place (its offset is old minus new position) and springs to zero.
 */
internal fun slideOffsets(previous: List<Element>, next: List<Element>): Map<String, Style2> {
    val oldKeys = previous.mapTo(HashSet()) { it.key }
    val newKeys = next.mapTo(HashSet()) { it.key }
    val left = previous.filter { it.key !in newKeys && it.isFill() }
    val out = LinkedHashMap<String, Style2>()
    for (e in next) {
        if (e.key in oldKeys || !e.isFill()) continue
        val from = left.filter { it.sameMarker(e) }.singleOrNull() ?: continue
        val a = from.fillBounds()
        val b = e.fillBounds()
        out[e.key] = Style2(a.x - b.x, a.y - b.y)
    }
    return out
}

private fun Element.isFill() = this is Element.Rect || this is Element.RoundedRect

private fun Element.fillBounds() = when (this) {
    is Element.Rect -> bounds
    is Element.RoundedRect -> bounds
    else -> error("not a fill")
}

private fun Element.sameMarker(other: Element): Boolean = when {
    this is Element.Rect && other is Element.Rect -> color == other.color && bounds.width == other.bounds.width && bounds.height == other.bounds.height
    this is Element.RoundedRect && other is Element.RoundedRect ->
        color == other.color && radius == other.radius && bounds.width == other.bounds.width && bounds.height == other.bounds.height
    else -> false
}

/** This command drawn [offset] away from its place; commands without a place stay as they are. */
internal fun Element.movedBy(offset: Style2): Element {
    if (offset.x == 0f && offset.y == 0f) return this
    fun gg.telvavio.ui.Bounds.moved() = copy(x = x + offset.x, y = y + offset.y)
    return when (this) {
        is Element.Rect -> copy(bounds = bounds.moved())
        is Element.RoundedRect -> copy(bounds = bounds.moved())
        is Element.Gradient -> copy(bounds = bounds.moved())
        is Element.Outline -> copy(bounds = bounds.moved())
        is Element.Image -> copy(bounds = bounds.moved())
        is Element.TextBlock -> copy(bounds = bounds.moved())
        else -> this
    }
}
