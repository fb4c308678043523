/*
 * The names StatItemLayout's stat row uses: the row's title
 * block (textBlock in its named form, onto addTextBlock), a rank's measured width, the bounds'
 * height under its measured name, the style's image fit and dim as assignable values, and the slot
 * settings its behaviour block assigns.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

/**
 * The stat row's title: addTextBlock at ([x], [y]) with [alignment] across and [valueAlign] down.
 * [dim], [fontClass], [category], [hasFontClass], [hasCategory] and [emojiSize] are taken, not
 * stored: the declared block has no place for them.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentScope.textBlock(
    name: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    style: TextStyle,
    color: Color,
    props: ComponentProps,
    scale: Float,
    zIndex: Int,
    alignment: Alignment,
    overflow: Overflow,
    dim: Float,
    valueAlign: Alignment2,
    fontClass: String?,
    category: String?,
    hasFontClass: Boolean,
    hasCategory: Boolean,
    emojiSize: Float,
) = addTextBlock(
    id = name, text = text, x = x, y = y, width = width, height = height, style = style, color = color,
    props = props, scale = scale, zIndex = zIndex, textAlign = alignment, overflow = overflow, verticalAlign = valueAlign,
)

/** The width of the item's rank badge at [height] ([ListItemData.rankWidth]). */
fun ListItemData.measure(height: Int): Int = rankWidth(height)

/** Height of the element's box, under the name the measured width ([mtWidth]) goes by. */
var BoundsBuilder.mtHeight: Dimension?
    get() = height
    set(value) { height = value }

/** The style's image fit as an assignable value ([StyleBuilder.fit], mapped by key). */
var StyleBuilder.imageFit: ImageFit?
    get() = fit?.let { f -> ImageFit.entries.firstOrNull { it.key == f.key } }
    set(value) { if (value != null) fit(value) else fit(null as gg.telvavio.ui.ObjectFit?) }

/** How far the node is dimmed: its opacity. Assign only: a read gives null. */
var StyleBuilder.dim: TextValue<Float>?
    get() = null
    set(value) { setOpacity(value) }

/** The slot's parent (the row it belongs to): the card's owner id. */
var CardBuilder.parentId: String?
    get() = ownerId
    set(value) { ownerId = value }

/** The text a badge slot carries: the card's label. */
var CardBuilder.badgeText: String?
    get() = label
    set(value) { label = value }

/** Whether the slot stretches to its row. Taken, not stored: the card has no such setting (reads false). */
var CardBuilder.isStretched: Boolean
    get() = false
    set(@Suppress("UNUSED_PARAMETER") value) {}

/** The slot's scaled x offset within its row. Taken, not stored: its bounds place it (reads 0). */
var CardBuilder.offsetX: Float
    get() = 0f
    set(@Suppress("UNUSED_PARAMETER") value) {}
