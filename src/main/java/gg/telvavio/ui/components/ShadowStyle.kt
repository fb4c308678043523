/*
 * Shadow parameters: offsets, blur radius, a Color brush and a Long color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ShadowStyle(
    val offsetX: Float,
    val offsetY: Float,
    val blurRadius: Float,
    val brush: Color,
    val color: Long,
)
