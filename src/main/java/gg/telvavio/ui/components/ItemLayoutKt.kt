/*
 * Computes a vertical column of square items. It derives one shared item size and spacing from the
 * config's height, its scale-to-size ratio and the total slot count. It then stacks the leading
 * items down from the top edge, pins the optional footer to the bottom, and stacks the trailing
 * items upward above the footer.
 */
package gg.telvavio.ui.components

import kotlin.math.max
import kotlin.math.min

internal fun layoutItems(config: ItemListConfig): ListLayout {
    // Slots to fit: leading items, trailing items and the optional footer.
    val count = config.items.size + config.extraItems.size + (if (config.footer != null) 1 else 0)
    val row = 10.0f
    val sizeRatio = config.size / config.scale
    // Larger buttons only when the wide layout has enough room.
    val large = config.wide && config.width * sizeRatio >= 80.0f && config.height * sizeRatio >= 1000.0f
    val baseItem = if (large) 64.0f else 44.0f
    val itemSize = baseItem
    val firstOffset = config.scaledDp(16.0f, 16.0f)
    val rowGap = (4.0f * config.scale / config.size).toInt().coerceAtLeast(1)
    // This is the largest item that still fits once the top and bottom offsets and the minimum
    // gaps are removed. Integer division applies: height 500 with 5 slots gives (500-32-16)/5 =
    // 90.
    val state = (config.height - firstOffset * 2 - rowGap * (count - 1)) / count.coerceAtLeast(1)
    // The preferred size caps the result, so with 44 and 90 the item is 44.
    val item = min(config.scaledDp(itemSize, 44.0f), state).coerceAtLeast(1)
    // This is the leftover height shared between rows: (500-32-220)/4 = 62. With that slack,
    // extraSpacing becomes min(24, 62) = 24, floored at rowGap.
    val rowSlack = (config.height - firstOffset * 2 - count * item) / (count - 1).coerceAtLeast(1)
    val extraSpacing = min(config.scaledDp(24.0f, 24.0f), rowSlack).coerceAtLeast(rowGap)
    // For a 44 item at scale 1, this takes min(24.0, 32.0), giving a radius of 24.
    val cornerRadius = min(item * (if (large) 0.625f else 0.54545456f), item - 12.0f * config.scale / config.size).coerceAtLeast(1.0f)
    val extra = max(config.scale, config.size)
    val innerGap = row * extra
    val data = config.items.mapIndexed { index, truth -> PlacedItem(item = truth, bounds = config.createBounds(item, firstOffset + index * (item + extraSpacing))) }
    val lastInitial = if (config.footer != null) config.createBounds(item, config.height - firstOffset - item) else null
    // Trailing items are stacked upwards from the footer (or the bottom edge).
    val extraTop = (if (lastInitial != null) lastInitial.y - extraSpacing else config.height - firstOffset) - config.extraItems.size * item - (config.extraItems.size - 1).coerceAtLeast(0) * extraSpacing
    val placed = config.extraItems.mapIndexed { index, truth -> val arc = index; PlacedItem(item = truth, bounds = config.createBounds(item, extraTop + arc * (item + extraSpacing))) }
    return ListLayout(data, placed, lastInitial, cornerRadius, innerGap, extra)
}

/**
 * This centres a square of the given size horizontally at vertical position y.
 */
private fun ItemListConfig.createBounds(size: Int, y: Int) = Bounds((width - size) / 2, y, size, size)

/**
 * Converts a base value by scale/size and truncates it to Int, never going below min.
 */
private fun ItemListConfig.scaledDp(base: Float, min: Float) = max((base * scale) / size, min).toInt()
