package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.floor

/**
 * Heading sizes for levels 1, 2 and 3; index 0 is the largest and decides when capping starts.
 */
private val sizes = floatArrayOf(28.0f, 22.0f, 18.0f)

/**
 * Example: 300 at scale 1.5 gives floor(200) = 200; the result never falls below 1.
 */
fun scaleSize(value: Int, scale: Float) =
    if (scale == 1.0f) value else floor(value / scale).toInt().coerceAtLeast(1)

/**
 * Measures in unscaled space: width 300 at scale 2 is measured at 150, and the height is
 * multiplied back by 2.
 */
fun List<ContentItem>.fitCount(width: Int, scale: Float, maxSize: Float? = null): Int {
    val items = scaleHeadings(this, scale, maxSize)
    return if (scale == 1.0f) measureHeight(items, width, false)
    else ceilToInt(measureHeight(items, scaleSize(width, scale), false) * scale)
}

/**
 * Font size for a heading [level] (clamped to 1..3) at [scale]. When [maxSize] is below the scaled
 * level-1 size, the size is interpolated between 16 * scale and [maxSize], never above the scaled size.
 */
fun fontSizeFor(level: Int, scale: Float, maxSize: Float?): Float {
    val base = sizes[level.coerceIn(1, 3) - 1]
    val fontSize = base * scale
    val ceiling = maxSize ?: return fontSize
    val smallest = sizes[0] * scale
    if (smallest <= ceiling) return fontSize
    val minPx = 16.0f * scale
    if (ceiling <= minPx) return minOf(fontSize, minPx)
    // Example at scale 1 with cap 20: level 2 gets 16 + 4 * (6 / 12) = 18, and level 1 gets 20.
    val target = minPx + (ceiling - minPx) * ((base - 16.0f) / (sizes[0] - 16.0f))
    return minOf(fontSize, target)
}

/**
 * Caps the headings in [content] at [maxSize], storing each heading's size ratio on its block.
 */
private fun scaleHeadings(content: List<ContentItem>, scale: Float, maxSize: Float?) =
    if (maxSize == null || sizes[0] * scale <= maxSize) content else content.map { block ->
        if (block.type != BlockType.Heading) return@map block
        val level = block.level.coerceIn(1, 3)
        block.copy(headingScale = fontSizeFor(level, scale, maxSize) / (sizes[level - 1] * scale))
    }

/** Draws [content] at [zoom]; width and height are divided by the zoom, the style's scale multiplied. */
fun ComponentScope.render(id: String, content: List<ContentItem>, title: String, style: CardStyle, width: Int, height: Int, scale: Float, zoom: Float, theme: Theme, hint: String, maxSize: Float? = null) {
    // Headings are capped against scale times zoom, the same value the style's font scale and the
    // drawing multiplier use.
    val multiplier = scale * zoom
    drawProjectDescription(
        id, scaleHeadings(content, multiplier, maxSize), TextValue.Factory.literal(0.0f), title,
        if (zoom == 1.0f) style else style.copy(
            fontScale = multiplier,
        ),
        scaleSize(width, zoom),
        if (zoom == 1.0f) height else floor(height / zoom).toInt().coerceAtLeast(1),
        multiplier, theme, startX = 0, startY = 0, expand = false, shaded = false, hint = hint,
    )
}
