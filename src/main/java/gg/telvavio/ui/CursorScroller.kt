/*
 * Keeps an editing cursor in view: finds the scroll container that
 * holds the text being edited and the scroll offset that brings a vertical span into its viewport.
 */
package gg.telvavio.ui

/** The scroll frames that bring a span of an edited text into view. */
object CursorScroller {
    /**
     * [styles] with the offset of the scroll container around the element showing [text] moved so
     * that [top]..[bottom] (window coordinates) lies inside the container; null when no container
     * holds the text or the span is already in view.
     */
    fun scrollToRange(tree: LayoutTree, text: String, top: Float, bottom: Float, styles: Map<String, Vec2>): Map<String, Vec2>? {
        val holder = tree.children.firstOrNull { it.text == text } ?: return null
        val container = tree.children.lastOrNull {
            it.node.kind == WidgetKind.Scroll && it !== holder && it.rect.contains(holder.rect.x, holder.rect.y)
        } ?: return null
        val view = container.rect
        val current = styles[container.id] ?: Vec2()
        val dy = when {
            top < view.y -> top - view.y
            bottom > view.y + view.height -> bottom - (view.y + view.height)
            else -> return null
        }
        return styles + (container.id to Vec2(current.x, (current.y + dy).coerceAtLeast(0f)))
    }
}
