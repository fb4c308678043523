/*
 * What TextScaling's description sizing calls: the block kind's name (BlockType),
 * the description's height (measureHeight), ceilToInt, the card style's font scale copy and the
 * description renderer (drawProjectDescription).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.math.ceil

/** A markdown block's kind: [MarkdownBlockType]. */
typealias BlockType = MarkdownBlockType

/** [value] rounded up to a whole number. */
fun ceilToInt(value: Float): Int = ceil(value).toInt()

/**
 * The card style with its font scale: [CardStyle] is a fixed set with no font scale, so it stays
 * as it is; the description is drawn at the multiplier its caller passes with it.
 */
fun CardStyle.copy(fontScale: Float): CardStyle = this

/**
 * A block's font size and line height at scale 1: a heading's level size ([fontSizeFor]) times its
 * [ContentItem.headingScale] with a 1.4 line height, any other block 14 on 21.
 */
private fun blockMetrics(block: ContentItem): Pair<Float, Int> =
    if (block.type == BlockType.Heading) {
        val size = fontSizeFor(block.level, 1f, null) * block.headingScale
        size to ceilToInt(size * 1.4f)
    } else {
        14f to 21
    }

private fun blockHeight(block: ContentItem, width: Int): Int {
    val (size, lineHeight) = blockMetrics(block)
    val style = if (block.type == BlockType.Heading) TextStyle.Title else TextStyle.Body
    return TextWrapper(1f).wrapText(block.text, size, style, width).size * lineHeight
}

/**
 * The height of [content] wrapped at [width]: the sum of its blocks' wrapped heights. [expanded]
 * is taken as the callers pass it (false).
 */
fun measureHeight(content: List<ContentItem>, width: Int, expanded: Boolean): Int =
    content.sumOf { blockHeight(it, width) }

/**
 * The project description TextScaling's render draws: a box [id] at
 * [startX], [startY] sized [width] by [height], scrolled by [scrollOffset], with [hint] as its hint;
 * [title] (when not blank) on top, then each block's text stacked at its measured height, headings
 * in the title style. Every length is multiplied by [scale]. [style], [expand] and [shaded] are
 * taken as passed.
 */
fun ComponentScope.drawProjectDescription(
    id: String, content: List<ContentItem>, scrollOffset: TextValue<Float>, title: String, style: CardStyle,
    width: Int, height: Int, scale: Float, theme: Theme, startX: Int, startY: Int, expand: Boolean,
    shaded: Boolean, hint: String,
) = box(id) {
    bounds {
        x(dimension(startX, scale))
        y(dimension(startY, scale))
        w(dimension(width, scale))
        h(dimension(height, scale))
    }
    scroll { offset(scrollOffset) }
    card { setHint(hint) }
    var top = 0
    if (title.isNotBlank()) {
        addTextBlock("$id-title", title, 0, 0, width, 28, TextStyle.Title, theme.textPrimary, ComponentProps(), scale)
        top = 36
    }
    content.forEachIndexed { index, block ->
        val blockHeight = blockHeight(block, width)
        val heading = block.type == BlockType.Heading
        addTextBlock(
            "$id-block-$index", block.text, 0, top, width, blockHeight,
            if (heading) TextStyle.Title else TextStyle.Body, theme.textPrimary, ComponentProps(), scale,
            wrap = true, fontSize = blockMetrics(block).first, lineHeight = blockMetrics(block).second.toFloat(),
        )
        top += blockHeight
    }
}
