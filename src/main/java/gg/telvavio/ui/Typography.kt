/*
 * The text sizes the widgets ask for: a text role's base size at the UI scale. No per-role size
 * table ships with the program, so every role scales alike: the size is the base size times the
 * scale (14 at scale 1.5 is 21), rounded where a whole number is asked for. The callers name the
 * same rule in many ways (scaled, fontSize, scaledSize, lineHeight, scaleFloat, ...); each is
 * listed as they call it.
 */
package gg.telvavio.ui

import kotlin.math.roundToInt

/** Text sizes of the text roles at a UI scale. */
object Typography {
    /** [size] of [role] at [scale]. */
    fun scaled(role: TextStyle, size: Float, scale: Float): Float = size * scale
    fun fontSize(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun scaledSize(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun sizeFactor(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun scaleFloat(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun scaleTitleFloat(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun lineHeight(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun sizeRatio(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun scaleFor(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)
    fun b(role: TextStyle, size: Float, scale: Float): Float = scaled(role, size, scale)

    /** One unit of [role] at [scale]: the scale itself. */
    fun scale(role: TextStyle, scale: Float): Float = scaled(role, 1f, scale)

    /** [size] of [role] at [scale], in whole pixels. */
    fun scaleInt(role: TextStyle, size: Int, scale: Float): Int = scaled(role, size.toFloat(), scale).roundToInt()
    fun lineHeight(role: TextStyle, size: Int, scale: Float): Int = scaleInt(role, size, scale)
    fun scaledPixels(role: TextStyle, size: Int, scale: Float): Int = scaleInt(role, size, scale)
    fun a(role: TextStyle, size: Int, scale: Float): Int = scaleInt(role, size, scale)
}
