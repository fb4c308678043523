/*
 * Builds the ordered draw items for a color-picker slider element. It opens a rounded clip, then
 * draws one of three backgrounds chosen by slider mode: a saturation and brightness field from two
 * gradients, a checkerboard under an alpha ramp, or a seven-stop hue strip. It then closes the
 * clip and adds a two-layer round cursor. Each item gets a z index counted up from the element's
 * own, so later items stack above earlier ones.
 */
package gg.telvavio.ui

import kotlin.math.ceil

internal fun pickerLayers(element: Element): List<Item> {
    val layers = mutableListOf<Item>()
    val bounds = element.bounds
    val base = element.node.id
    val z = element.zIndex
    // A disabled element draws at 45% of its opacity, so 0.8 becomes 0.36.
    val opacity = element.opacity * if (element.enabled) 1f else 0.45f
    val shape = element.sliderState.mode == SliderMode.ColorField
    // The corner radius is capped at half the height, so a strip 6 tall gets a radius of 3 instead
    // of 5.
    val radius = minOf(5f, bounds.height / 2f)
    layers += Item.ClipStart("$base.clip", bounds, z, CornerRadius.uniform(radius))

    if (shape) {
        val hue = element.sliderState.color ?: DawnColor(0xFFFF0000)
        layers += Item.ShimmerLayer("$base.saturation", bounds, DawnColor.white, hue, Orientation.Horizontal, opacity, z + 1)
        layers += Item.ShimmerLayer(
            "$base.brightness",
            bounds,
            DawnColor.transparent,
            DawnColor(0xFF000000),
            Orientation.Vertical,
            opacity,
            z + 2,
        )
    } else if (element.sliderState.mode == SliderMode.AlphaStrip) {
        layers += checkerLayers(base, bounds, opacity, z + 1)
        val color = element.sliderState.color ?: DawnColor.white
        // The mask keeps only the RGB bits, so the ramp runs from the same color fully transparent
        // to fully opaque.
        val rgb = color.argb and 0xFFFFFFL
        layers += Item.ShimmerLayer(
            "$base.alpha",
            bounds,
            DawnColor(rgb),
            DawnColor(0xFF000000L or rgb),
            Orientation.Horizontal,
            opacity,
            z + 2,
        )
    } else {
        // The seven stops sit at index / 6, giving 0, 1/6 … 1, and red repeats at both ends so the
        // strip wraps around the hue circle.
        val hues = listOf(
            0xFFFF0000L,
            0xFFFFFF00L,
            0xFF00FF00L,
            0xFF00FFFFL,
            0xFF0000FFL,
            0xFFFF00FFL,
            0xFFFF0000L,
        )
        layers += Item.ShimmerLayer(
            "$base.hues",
            bounds,
            DawnColor(hues.first()),
            DawnColor(hues.last()),
            Orientation.Horizontal,
            opacity,
            z + 1,
            hues.mapIndexed { index, color -> ColorStop(DawnColor(color), index / 6f) },
        )
    }
    // ClipEnd sits at z + 3, above every background layer, and the cursor layers after it are
    // drawn unclipped.
    layers += Item.ClipEnd("$base.clip.end", z + 3)

    val cursorSize = element.sliderState.thumbSize ?: 12f
    val cursorX = bounds.x + valueFraction(element) * bounds.width
    val cursorY = bounds.y
    // In field mode a thumbFraction of 0 puts the cursor at the bottom and 1 at the top, so 0.25
    // on a height of 100 gives 75. Other modes center it vertically.
    val fieldY = if (shape) (1f - element.sliderState.thumbFraction) * bounds.height else bounds.height / 2f
    val cursor = Rect(cursorX - cursorSize / 2f, cursorY + fieldY - cursorSize / 2f, cursorSize, cursorSize)
    // The dark shadow is one z below the white cursor and uses a larger fourth argument, so it
    // shows around the cursor's edge.
    layers += Item.StrokeRoundRect("$base.cursor-shadow", cursor, DawnColor(0x99000000), opacity, 4f, z + 4, CornerRadius.uniform(cursorSize / 2f))
    layers += Item.StrokeRoundRect("$base.cursor", cursor, DawnColor.white, opacity, 2f, z + 5, CornerRadius.uniform(cursorSize / 2f))
    return layers
}

private fun checkerLayers(base: String, bounds: Rect, opacity: Float, z: Int): List<Item> {
    val layers = mutableListOf<Item>()
    layers += Item.FillRect("$base.checker", bounds, DawnColor(0xFFFFFFFFL), opacity, z)
    val size = 6f
    // ceil covers partial cells at the edge, so a width of 20 gives 4 columns, and the last one is
    // trimmed to 2 by the minOf below.
    val columns = ceil(bounds.width / size).toInt()
    val rows = ceil(bounds.height / size).toInt()
    for (row in 0 until rows) for (column in 0 until columns) {
        // Only cells with odd row + column are added, as gray squares over the single white base
        // layer.
        if ((row + column) % 2 != 0) {
            val x = bounds.x + column * size
            val y = bounds.y + row * size
            layers += Item.FillRect(
                "$base.checker.$row.$column",
                Rect(x, y, minOf(size, bounds.x + bounds.width - x), minOf(size, bounds.y + bounds.height - y)),
                DawnColor(0xFFCCCCCC),
                opacity,
                z,
            )
        }
    }
    return layers
}
