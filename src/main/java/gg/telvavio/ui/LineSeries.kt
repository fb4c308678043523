/*
 * A line series a node paints over its fill (a chart's plotted values): the line through its
 * points and, when filled, the area under it shaded down to the node's bottom edge.
 */
package gg.telvavio.ui

/**
 * A line through [points] (`[x0, y0, x1, y1, ...]`, each a share of the painted node's width or
 * height, 0 at its left or top edge) drawn [width] pixels wide in [color]. A [filled] series also
 * shades the area between the line and the node's bottom edge, from [fillTop] at the top edge to
 * [fillBottom] at the bottom one.
 */
data class LineSeries(
    val points: List<Float>,
    val color: Color,
    val width: Float,
    val filled: Boolean,
    val fillTop: Color?,
    val fillBottom: Color?,
)
