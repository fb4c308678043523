/*
 * Holds a button's normal and pressed colors, text style and scale; select returns one color by
 * press state, and buildSpec passes the scale to ThemeScheme.generated.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeScheme

data class ButtonNineSlice(
    val normalTexture: Color = Color.ColorPalette.white,
    val pressedTexture: Color = Theme2.default.accentDark,
    val type: TextStyle = TextStyle.Button,
    val scale: Float = 1.5F,
) {
    init {
        // Construction throws IllegalArgumentException below 1, so a scale of 1.0 passes but 0.5
        // fails.
        require(scale >= 1.0F) { "Button nine-slice scale must be at least 1." }
    }

    fun select(normal: Boolean = true): Color = if (normal) normalTexture else pressedTexture


    fun buildSpec(): ThemeScheme = ThemeScheme.generated(scale)
}
