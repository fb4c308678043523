/*
 * The receiver of a component's bounds { } block: where a node sits in its parent and how large
 * it is. Callers set each side as a call (width(d)), as an assignment (width = d) or through a
 * setter (setWidth(d)); short names w/h and start/end stand for width/height and left/right.
 * build() turns the sides into the Geometry the layout engine resolves: left and top are the
 * position, and an unset width or height between two set edges fills the parent less both insets.
 */
package gg.telvavio.ui

/**
 * Collects a node's position and size. Unset sides keep the [Geometry] defaults: at the parent's
 * origin, filling it.
 */
class BoundsBuilder {
    var x: Dimension? = null
    var y: Dimension? = null
    var width: Dimension? = null
    var height: Dimension? = null
    /** Inset from the parent's right edge; used for the width when no width is set. */
    var right: Dimension? = null
    /** Inset from the parent's bottom edge; used for the height when no height is set. */
    var bottom: Dimension? = null

    /** The left edge is the x position. */
    var left: Dimension?
        get() = x
        set(value) { x = value }

    /** The top edge is the y position. */
    var top: Dimension?
        get() = y
        set(value) { y = value }

    var w: Dimension?
        get() = width
        set(value) { width = value }

    var h: Dimension?
        get() = height
        set(value) { height = value }

    fun x(value: Dimension?) { x = value }
    fun y(value: Dimension?) { y = value }
    fun width(value: Dimension?) { width = value }
    fun height(value: Dimension?) { height = value }
    fun left(value: Dimension?) { left = value }
    fun top(value: Dimension?) { top = value }
    fun right(value: Dimension?) { right = value }
    fun bottom(value: Dimension?) { bottom = value }
    fun w(value: Dimension?) { width = value }
    fun h(value: Dimension?) { height = value }
    fun start(value: Dimension?) { left = value }
    fun end(value: Dimension?) { right = value }

    /** Setter-style calls; the JVM names differ from the properties' own setters. */
    @JvmName("putX") fun setX(value: Dimension?) { x = value }
    @JvmName("putY") fun setY(value: Dimension?) { y = value }
    @JvmName("putWidth") fun setWidth(value: Dimension?) { width = value }
    @JvmName("putHeight") fun setHeight(value: Dimension?) { height = value }
    @JvmName("putLeft") fun setLeft(value: Dimension?) { left = value }
    @JvmName("putTop") fun setTop(value: Dimension?) { top = value }
    @JvmName("putRight") fun setRight(value: Dimension?) { right = value }
    @JvmName("putBottom") fun setBottom(value: Dimension?) { bottom = value }

    /** Position and size from a rect, in pixels. */
    fun rect(rect: Rect) {
        x = Dimension.Pixels(rect.x)
        y = Dimension.Pixels(rect.y)
        width = Dimension.Pixels(rect.width)
        height = Dimension.Pixels(rect.height)
    }

    /**
     * An explicit width wins over a right inset. Without one, a right inset makes the node fill
     * the parent less the left and right insets (both in pixels); otherwise it fills the parent.
     */
    fun build(): Geometry = Geometry(
        width = width ?: fillBetween(x, right),
        height = height ?: fillBetween(y, bottom),
        x = x ?: Dimension.Pixels(0f),
        y = y ?: Dimension.Pixels(0f),
    )

    private fun fillBetween(start: Dimension?, end: Dimension?): Dimension =
        Dimension.Fill(start.inPixels() + end.inPixels())

    private fun Dimension?.inPixels(): Float = when (this) {
        is Dimension.Pixels -> value
        is Dimension.Em -> value * 16f
        else -> 0f
    }
}
