/*
 * The receiver of a component's scroll { } block: whether the node scrolls its children, in which
 * mode and with what spacing, the bound scroll offsets and whether the content is clipped. Callers
 * use calls (enabled(true)) and assignments (clipContent = true) alike. applyTo writes the result
 * into the node's container layout, where the layout engine reads the scroll mode and offsets.
 */
package gg.telvavio.ui

/** Scroll settings of one node. */
class ScrollBuilder {
    /** Whether the node scrolls; a set [mode] is used as given. */
    var enabled: Boolean = false
    var mode: ScrollMode? = null
    var spacing: Float? = null
    /** Bound horizontal scroll offset. */
    var offsetX: TextValue<Float>? = null
    /** Bound vertical scroll offset. */
    var offsetY: TextValue<Float>? = null
    var vertical: Boolean = true
    var clipContent: Boolean = false
    /** Whether the content sizes itself to fill the viewport. */
    var autoSize: Boolean = false

    fun enabled(value: Boolean) { enabled = value }
    fun mode(value: ScrollMode) { mode = value }
    fun spacing(value: Float) { spacing = value }
    fun vertical(value: Boolean) { vertical = value }
    fun clip(value: Boolean) { clipContent = value }
    fun fill(value: Boolean) { autoSize = value }
    fun scrollEnabled(value: Boolean) { enabled = value }
    fun gap(value: Float) { spacing = value }
    /** Inner space before the first and after the last child. */
    var padding: Padding? = null
    fun padding(start: Number, end: Number) { padding = Padding(left = start.toFloat(), right = end.toFloat()) }

    /** The scroll offset along the scrolling axis. */
    fun offset(value: TextValue<Float>) {
        if (vertical) offsetY = value else offsetX = value
    }
    fun offsetY(value: TextValue<Float>) { offsetY = value }
    fun y(value: TextValue<Float>) { offsetY = value }

    /**
     * The node's layout with these settings: a set mode wins, else an enabled scroll makes the
     * node a scroll container. The offsets are the layout's start (x) and end (y) spacings.
     */
    fun applyTo(layout: GridLayout): GridLayout = layout.copy(
        sizeMode = mode ?: if (enabled) LayoutMode.Scroll else layout.sizeMode,
        gap = spacing ?: layout.gap,
        startSpacing = offsetX ?: layout.startSpacing,
        endSpacing = offsetY ?: layout.endSpacing,
        clipped = clipContent || layout.clipped,
        padding = padding ?: layout.padding,
    )
}
