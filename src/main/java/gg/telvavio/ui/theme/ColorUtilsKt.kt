/*
 * Adds color helpers that blend the RGB channels toward white or black and read the alpha byte of
 * the packed ARGB value.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import kotlin.math.abs
import kotlin.math.roundToInt

// Blends the RGB channels toward white (positive amount) or black (negative amount); the alpha channel is kept.
fun DawnColor.withAlpha(alpha: Float): DawnColor {
    val target = if (alpha >= 0f) 0xFF else 0x00
    val t = abs(alpha).coerceIn(0f, 1f)
    // For example, a channel of 100 with amount 0.5 moves halfway to 255: 100 + 155 × 0.5 = 177.5,
    // which rounds to 178.
    fun blend(source: Int): Int = (source + (target - source) * t).roundToInt().coerceIn(0, 0xFF)
    return DawnColor(
        (argb and 0xFF000000L) or
            (blend((argb shr 16 and 0xFF).toInt()).toLong() shl 16) or
            (blend((argb shr 8 and 0xFF).toInt()).toLong() shl 8) or
            blend((argb and 0xFF).toInt()).toLong(),
    )
}

val DawnColor.alpha: Int get() = ((argb ushr 24) and 0xFF).toInt()
