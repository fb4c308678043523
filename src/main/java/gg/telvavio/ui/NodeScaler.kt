/*
 * Scales a single drawable item about a focus point by a factor. Its bounds shrink toward the
 * point, and size-bearing properties such as line thickness and corner radius
 * are resized too. Labels are only moved, while clip ends, images and spacers come back unchanged.
 */
package gg.telvavio.ui

object NodeScaler {
    /**
     * Each label offset equals how far the label's center would move under the scale. A center at
     * 60 with cx 100 and factor 0.985 gets (60 - 100) * -0.015 = 0.6, which puts it at 60.6, the
     * same place a scaled point would land.
     */
    fun scale(node: Item, cx: Float, cy: Float, factor: Float): Item = when (node) {
        is Item.FillRect -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.Node -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.FillOval -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.FillTriangle -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.Polyline -> node.copy(
            bounds = node.bounds.scale(cx, cy, factor),
            thickness = node.thickness * factor,
        )
        is Item.StrokeRect -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.ShimmerLayer -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.RadialGradient -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.NineSlice -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.TextureSlice -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        // Labels keep their size and are only shifted along with their scaled center.
        is Item.Label -> node.translate(
            (node.bounds.x + node.bounds.width / 2f - cx) * (factor - 1f),
            (node.bounds.y + node.bounds.height / 2f - cy) * (factor - 1f),
        )
        is Item.Picture -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.FillLayer -> node.copy(
            bounds = node.bounds.scale(cx, cy, factor),
            radius = node.radius.scale(factor),
        )

        is Item.StrokeRoundRect -> node.copy(bounds = node.bounds.scale(cx, cy, factor), radius = node.radius.scale(factor))
        is Item.ClipRect -> node.copy(bounds = node.bounds.scale(cx, cy, factor))
        is Item.ClipStart -> node.copy(bounds = node.bounds.scale(cx, cy, factor), radius = node.radius.scale(factor))
        is Item.ClipEnd, is Item.Image, is Item.Spacer -> node
    }

    /**
     * Moves the corner toward the focus by the ratio and scales the size. With focus 100, x 50,
     * width 100 and ratio 0.985, x becomes 50.75 and width becomes 98.5.
     */
    private fun Rect.scale(
        focusX: Float,
        focusY: Float,
        ratio: Float,
    ) = Rect(
        x = focusX + ((x - focusX) * ratio),
        y = focusY + ((y - focusY) * ratio),
        width = width * ratio,
        height = height * ratio,
    )
}
