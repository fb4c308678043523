/*
 * Text styling with an optional font: scale and spacing are clamped to fixed ranges and forced to
 * neutral values when no font is given.
 */
package gg.telvavio.ui

import java.util.Locale
import kotlin.math.roundToInt

class TextStyle2(
    font: TextLayout? = null,
    scale: Float = 1f,
    spacing: Float = 0f,
    val allCaps: Boolean = false,
) {
    val font: TextLayout? = font
    val scale = if (font == null) 1f else scale.coerceIn(0.85f, 1.25f)
    private val spacing = if (font == null) 0f else spacing.coerceIn(-0.05f, 0.2f)

    companion object {
        val Default = TextStyle2()
        /** [Default] under the name ContextHolder reads. */
        @JvmField val default = Default
    }

    fun applyCase(text: String): String = if (allCaps) text.uppercase(Locale.ROOT) else text

    fun scale(value: Float): Float {
        if (scale == 1f)
            return value
        // Rounds to whole units, at least 1: scale 1.1 turns 14 into 15.
        return (value * scale).roundToInt().coerceAtLeast(1).toFloat()
    }

    fun letterSpacing(baseSize: Float): Float = spacing * baseSize

}
