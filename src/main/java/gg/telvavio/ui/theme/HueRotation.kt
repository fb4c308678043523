/*
 * Turns the hue of every colour a brush holds, for the Cycle animation of a themed box.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/**
 * [fill] with each colour's hue turned by [degrees] (saturation, brightness and alpha kept);
 * named and image brushes carry no colour and come back unchanged.
 */
fun rotateHue(fill: Brush, degrees: Float): Brush = mapBrush(fill) { color ->
    val hsb = java.awt.Color.RGBtoHSB(
        ((color.argb shr 16) and 0xFFL).toInt(),
        ((color.argb shr 8) and 0xFFL).toInt(),
        (color.argb and 0xFFL).toInt(),
        null,
    )
    // Hue is a fraction of a turn, so 90 degrees adds 0.25 and the sum wraps into 0..1.
    val hue = ((hsb[0] + degrees / 360f) % 1f + 1f) % 1f
    val rgb = java.awt.Color.HSBtoRGB(hue, hsb[1], hsb[2]).toLong() and 0x00FFFFFFL
    DawnColor((color.argb and 0xFF000000L) or rgb)
}
