/*
 * Builds one stat row: a title text block plus optional emoji and rank slots, each added as a
 * child component whose parentId is entriesPath. requiredWidth reserves room for the slots using
 * the same 6 and 8 gaps and size helpers that the slot layouts use to place them, so the title
 * shrinks by exactly what the slots occupy. Slot sizes come from baseSize, while placement goes
 * through dimension with scale. addTruncatedStatItem is the same row with Overflow.Truncate and
 * default text settings.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Typography

/**
 * Stat row: the title text takes the width left over by the optional emoji
 * and rank slots, which are added as children parented to [entriesPath].
 */
fun ComponentScope.addStatItem(
    entriesPath: String,
    text: String,
    item: ListItemData,
    originX: Int, originY: Int, width: Int, sizeH: Int,
    labelStyle: TextStyle,
    accentColor: Color,
    props: ComponentProps,
    scale: Float,
    focusPriority: Int,
    baseSize: Float,
    labelDim: Float = 1f,
    align: Overflow = Overflow.ShrinkToFit,
    valueAlign: Alignment2 = Alignment2.Center,
) {
    // The title never gets less than 1px, even when the slots fill the row.
    val labelWidth = (width - requiredWidth(item, baseSize)).coerceAtLeast(1)

    run {
        val titleFont = item.font
        val titleCategory = item.category
        // Exactly one of these flags is true, decided only by whether item.font is null. The
        // category is passed either way.
        val titleHasFontClass = item.font != null
        val titleHasCategory = item.font == null
        textBlock(
            entriesPath, text,
            originX, originY, labelWidth, sizeH,
            labelStyle, accentColor, props, scale, focusPriority,
            Alignment.Start, align,
            dim = labelDim,
            valueAlign = valueAlign,
            fontClass = titleFont,
            category = titleCategory,
            hasFontClass = titleHasFontClass,
            hasCategory = titleHasCategory,
            emojiSize = baseSize,
        )
    }

    // With the default baseSize of 15 the emoji box is 17 and the rank size is 12.
    val emojiBox = emojiSize(baseSize)

    item.emoji?.let { emoji ->
        val emojiPath = "$entriesPath-emoji"
        // The child path "$entriesPath-emoji" differs from the slot's parentId, which stays
        // entriesPath.
        child(emojiPath) {
            it.addEmojiSlot(emoji, originX + labelWidth, scale, originY, sizeH, emojiBox, labelDim, focusPriority, props, entriesPath)
        }
    }
    item.rank?.let { rank ->
        val rankPath = "$entriesPath-rank"
        val r = rankSize(baseSize)
        // The rank slot sits after the emoji box plus a 6-unit gap when an emoji is present. With
        // an emoji box of 17, rankX is 23 and the rank is drawn at originX + labelWidth + 8 + 23.
        val rankX = if (item.emoji != null) emojiBox + 6 else 0
        child(rankPath) {
            it.addRankSlot(rank, originX + labelWidth, rankX, scale, originY, sizeH, r, item, labelDim, focusPriority, props, entriesPath)
        }
    }
}

/** [addStatItem] with truncated title text. */
fun ComponentScope.addTruncatedStatItem(
    entriesPath: String,
    text: String,
    item: ListItemData,
    originX: Int, originY: Int, width: Int, sizeH: Int,
    accentColor: Color,
    props: ComponentProps,
    scale: Float,
    focusPriority: Int,
    baseSize: Float = 15f,
    labelStyle: TextStyle = TextStyle.Subtitle,
) {
    // Only align is overridden here; labelDim and valueAlign keep their defaults of 1f and Center.
    addStatItem(
        entriesPath, text, item,
        originX, originY, width, sizeH,
        labelStyle, accentColor, props, scale, focusPriority, baseSize,
        align = Overflow.Truncate,
    )
}

/** Width taken by the emoji and rank slots of [item]. */
internal fun requiredWidth(item: ListItemData, scale: Float): Int {
    // Example with both slots, baseSize 15 and a rank measuring 20: 6 + 17 + 8 + 20 = 51, so a
    // width of 200 leaves a title width of 149.
    var width = 0
    if (item.emoji != null) width += 6 + emojiSize(scale)
    if (item.rank != null) width += 8 + item.measure(rankSize(scale))
    return width
}

/** Measured width of stat-row text, plus one pixel. */
internal fun measureStatText(value: String, style: TextStyle, scale: Float, textScale: Float): Int {
    // The font size is scale multiplied by Typography's scaled size, and that call also receives
    // scale.
    val size = scale * Typography.scaledSize(style, textScale, scale)
    return TextMeasurer.measureMediumCharWise(value, size) + 1
}

/**
 * The size is truncated toward zero and never drops below 10, so any baseSize below about 8.7
 * gives 10.
 */
private fun emojiSize(scale: Float): Int =
    (scale * 1.15f).toInt().coerceAtLeast(10)

/**
 * The size is truncated and floored at 9, so 15 gives 12 and values below about 10.6 give 9.
 */
private fun rankSize(scale: Float): Int =
    (scale * 0.85f).toInt().coerceAtLeast(9)

private fun ComponentScope.addEmojiSlot(
    emoji: String,
    originX: Int, scale: Float, originY: Int, sizeH: Int, emojiBox: Int,
    labelDim: Float, focusPriority: Int, props: ComponentProps, entriesPath: String,
) {
    text(TextValue.Factory.literal(emoji))
    bounds {
        x = dimension(originX + 6, scale)
        // The box is centred vertically with integer division. For sizeH 30 and box 17 the offset
        // is 6, and it goes negative when the box is taller than the row.
        y = dimension(originY + (sizeH - emojiBox) / 2, scale)
        mtWidth = dimension(emojiBox, scale)
        mtHeight = dimension(emojiBox, scale)
    }
    style {
        imageFit = ImageFit.Contain
        dim = TextValue.Factory.literal(labelDim)
        zIndex = focusPriority + 1
    }
    behavior {
        applyTo(props.withPathPrefix("emoji", ComponentKind.Card, emoji), ComponentKind.Card)
        isStretched = false
        parentId = entriesPath
        // This mirrors the +6 used for x, but it is already multiplied by scale.
        offsetX = 6 * scale
    }
}

private fun ComponentScope.addRankSlot(
    rank: String,
    originX: Int, relativeRankX: Int, scale: Float, originY: Int, sizeH: Int, rankSize: Int,
    item: ListItemData, labelDim: Float, focusPriority: Int, props: ComponentProps, entriesPath: String,
) {
    text(TextValue.Factory.literal(rank))
    bounds {
        x = dimension(originX + 8 + relativeRankX, scale)
        y = dimension(originY + (sizeH - rankSize) / 2, scale)
        mtWidth = dimension(item.measure(rankSize), scale)
        mtHeight = dimension(rankSize, scale)
    }
    style {
        imageFit = ImageFit.Contain
        dim = TextValue.Factory.literal(labelDim)
        zIndex = focusPriority + 1
    }
    behavior {
        applyTo(props.withPathPrefix("rank", ComponentKind.Badge, rank), ComponentKind.Badge)
        val rankedLabel = item.title
        // A blank title leaves badgeText unassigned in this block.
        if (rankedLabel.isNotBlank()) badgeText = rankedLabel
        isStretched = false
        parentId = entriesPath
        // This matches the unscaled x offset of 8 + relativeRankX, multiplied by scale.
        offsetX = (8 + relativeRankX) * scale
    }
}
