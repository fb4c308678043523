/*
 * Keyboard focus over a laid-out tree: the focusable nodes are the visible, enabled text fields and
 * elements that carry a command (only the known commands, when a set is given), in reading order.
 * next moves to the following or the previous one (Tab, Shift+Tab, wrapping round), toward moves
 * to the nearest one in an arrow's direction (a route's FocusResolver may pick Tab's next one
 * first), and commandOf gives the command Enter fires. Also answers the per-name lookups the motion helpers take: the command name of a draw item and the
 * tween of a named node.
 */
package gg.telvavio.ui

import kotlin.math.abs

/**
 * Moves focus over [tree]'s focusable elements. With [known] set, only elements whose command id
 * is in it take focus (the commands the window passes on).
 */
class FocusNavigator(val tree: LayoutNode, private val known: Set<String>? = null) {
    /**
     * The focusable elements in reading order: the document's nodes depth-first from the root, each
     * node's children top to bottom, then left to right (by their centres), so a region's controls
     * stay together; then any element the walk does not reach.
     */
    val focusables: List<Element> = run {
        val ordered = LinkedHashSet<Element>()
        fun visit(e: Element) {
            if (!ordered.add(e)) return
            e.node.children.mapNotNull { tree.findChild(it.name) }
                .sortedWith(compareBy<Element> { it.rect.y + it.rect.height / 2f }.thenBy { it.rect.x + it.rect.width / 2f })
                .forEach(::visit)
        }
        tree.findChild(tree.key)?.let(::visit)
        tree.children.forEach(::visit)
        ordered.filter { e ->
            val command = e.primaryCommand
            val field = e.node.kind == WidgetKind.Input || e.node.kind == WidgetKind.SearchBox
            (field || command != null && (known == null || command.id in known)) &&
                e.isVisible && e.isEnabled && e.rect.width > 0f && e.rect.height > 0f
        }.distinctBy { it.id }
    }

    /**
     * The focusable after [currentId] (before it when [backwards]), wrapping round; the first (or
     * last) when [currentId] is null or no longer focusable. Null when nothing is focusable. Going
     * forward, a [resolver] (a route's virtual focus) answers first: its target, when focusable here.
     */
    fun next(currentId: String?, backwards: Boolean = false, resolver: FocusResolver? = null): String? {
        if (focusables.isEmpty()) return null
        if (!backwards && resolver != null) {
            val target = resolver.resolveVirtualFocus(FocusRequest(currentId))?.targetId
            if (focusables.any { it.id == target }) return target
        }
        val at = focusables.indexOfFirst { it.id == currentId }
        val step = if (backwards) -1 else 1
        val index = if (at < 0) (if (backwards) focusables.lastIndex else 0) else Math.floorMod(at + step, focusables.size)
        return focusables[index].id
    }

    /**
     * The focusable nearest to [currentId]'s centre in the direction ([dx], [dy]) of an arrow key
     * (each -1, 0 or 1); a step off the main axis counts double. [currentId] itself when nothing
     * lies that way; the first focusable when [currentId] is null or no longer focusable.
     */
    fun toward(currentId: String?, dx: Int, dy: Int): String? {
        val from = focusables.firstOrNull { it.id == currentId } ?: return next(null)
        val (fx, fy) = from.rect.center()
        return focusables
            .filter { it.id != from.id }
            .mapNotNull { e ->
                val (x, y) = e.rect.center()
                val along = (x - fx) * dx + (y - fy) * dy
                if (along <= 0f) return@mapNotNull null
                val across = if (dx != 0) abs(y - fy) else abs(x - fx)
                e to along + across * 2f
            }
            .minByOrNull { it.second }?.first?.id ?: from.id
    }

    /** The command the focused element [focusedId] fires, or null when it is not focusable here. */
    fun commandOf(focusedId: String?): Command? = focusables.firstOrNull { it.id == focusedId }?.primaryCommand

    /** The id of the command of the element a draw item [item] was made for; empty when it has none. */
    fun commandNameOf(item: Item): String = tree.findChild(item.label)?.primaryCommand?.id.orEmpty()

    private fun Rect.center() = (x + width / 2f) to (y + height / 2f)

    companion object {
        /** The tween of the node [name]'s motion annotation in [navigator]'s tree, if it has one. */
        @JvmStatic
        fun findElement(navigator: FocusNavigator, name: String): Tween? =
            navigator.tree.findChild(name)?.props?.annotation?.timing
    }
}
