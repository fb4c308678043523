/*
 * Where a node sits in its parent and how large it is, each side given as a Dimension that the
 * layout engine resolves against the parent's inner rect.
 */
package gg.telvavio.ui

/**
 * Size and position of a node. By default a node starts at its parent's origin and fills it.
 *
 * @param width Width of the node.
 * @param height Height of the node.
 * @param x Horizontal position within the parent.
 * @param y Vertical position within the parent.
 */
data class Geometry(
    val width: Dimension = Dimension.Fill(),
    val height: Dimension = Dimension.Fill(),
    val x: Dimension = Dimension.Pixels(0f),
    val y: Dimension = Dimension.Pixels(0f),
) {
    /** A width or height taken from another element's rect (a Named side), which waits for that element's layout. */
    val sizeBinding: Dimension.Named? get() = width as? Dimension.Named ?: height as? Dimension.Named
    /** An x or y placed after another element's rect (a Named side). */
    val positionBinding: Dimension.Named? get() = x as? Dimension.Named ?: y as? Dimension.Named
    /** All four sides: width, height, x and y. */
    val dimensions: List<Dimension> get() = listOf(width, height, x, y)
}
