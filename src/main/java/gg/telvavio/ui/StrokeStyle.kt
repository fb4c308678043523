/*
 * Stroke description in which segments defaults to 0 and closed to false.
 */
package gg.telvavio.ui

data class StrokeStyle(
    val brush: DawnColor,
    val width: Float,
    val segments: Int = 0,
    val closed: Boolean = false,
)
