/*
 * Holds a tag colour with hover and pressed overlay opacities, and construction fails if either
 * opacity lies outside 0 to 1.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class TagStyle2(
    val color: Color = Color(0xFFFFFFFFL),
    val hoverOpacity: Float = 0.10f,
    val pressedOpacity: Float = 0.16f
) {
    init {
        require(hoverOpacity in 0f..1f) { "Tag hover opacity must be between 0 and 1." }
        require(pressedOpacity in 0f..1f) { "Tag pressed opacity must be between 0 and 1." }
    }
}
