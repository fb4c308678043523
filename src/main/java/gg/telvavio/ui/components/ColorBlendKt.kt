/*
 * Blends two colours linearly, one byte of their value at a time.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

public fun blend(a: Color, b: Color, t: Float): Color {
    // Clamping means t below 0 gives a and t above 1 gives b.
    val factor = t.coerceIn(0f, 1f)
    return Color(
        blendChannel(a, b, factor, 24) or
            blendChannel(a, b, factor, 16) or
            blendChannel(a, b, factor, 8) or
            blendChannel(a, b, factor, 0),
    )
}

// Interpolates the 8-bit channel found at the given bit offset and puts it back in place
private fun blendChannel(a: Color, b: Color, factor: Float, shift: Int): Long {
    val first = (a.value ushr shift and 0xFF)
    val second = (b.value ushr shift and 0xFF)
    // Adding 0.5 rounds to nearest: 10 toward 20 at 0.25 gives 12.5 + 0.5, which becomes 13.
    val value = (first + (second - first) * factor + 0.5f).toLong().coerceIn(0, 255)
    return value shl shift
}
