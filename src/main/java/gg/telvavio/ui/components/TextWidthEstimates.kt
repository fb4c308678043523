/*
 * Single-line text width estimates by font weight at a UI scale: measureSingleLine measures with
 * TextMeasurer at the font size snapped to whole device pixels, measureWrappedWidth adds a margin
 * and a per-character allowance. Moved here from RewardComponentsKt, which uses them too, so that
 * the title bar can use them while that file is left out.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.snapToScale
import kotlin.math.ceil

/**
 * Returns a width estimate: the single-line width plus 4, plus a per-character allowance divided
 * by the scale. For "ABCD" measuring 30 at scale 1 it returns 30 + 4 + 4 = 38.
 */
fun measureWrappedWidth(
    text: String,
    size: Float,
    font: FontWeight,
    scale: Float = 1.0f,
): Int {
    // Empty text returns 1, not 0, so widths derived from it stay positive.
    if (text.isEmpty()) return 1

    val mWidth = measureSingleLine(text, size, font, scale)
    // Clamping the scale keeps the division finite when scale is 0 or negative.
    val safeScale = scale.coerceAtLeast(0.01f)

    return mWidth + 4 + ceil((2f + text.length * 0.5f) / safeScale).toInt()
}

fun measureSingleLine(text: String, size: Float, weight: FontWeight, scale: Float): Int {
    if (text.isEmpty()) return 0
    // The font size is snapped for the scale before measuring, so the result matches the size
    // actually rendered.
    val value = snapToScale(scale, size)
    return when (weight) {
        // Regular text takes the larger of two measurements, so the estimate never falls below the
        // measureBodyAtLeast result.
        FontWeight.Regular -> maxOf(
            TextMeasurer.measureBody(text, value),
            TextMeasurer.measureBodyAtLeast(text, value, 1))
        FontWeight.Medium -> TextMeasurer.measureMedium(text, value)
        FontWeight.SemiBold -> TextMeasurer.measureSemibold(text, value)
        FontWeight.Bold -> TextMeasurer.measureBold(text, value)
        FontWeight.Chrome -> TextMeasurer.measureHeading(text, value)
    }
}
