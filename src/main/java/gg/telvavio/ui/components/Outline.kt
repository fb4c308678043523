/*
 * Per-side float values with a color, disabled unless enabled is set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class Outline(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val color: Color,
    val enabled: Boolean = false,
)
