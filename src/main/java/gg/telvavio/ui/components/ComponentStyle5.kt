/*
 * Groups the colours, borders, opacity and shape that a component is drawn with. Every field has a
 * default, so ComponentStyle5() gives the complete default style. ButtonColors sits inside it as
 * colors. Each BorderStyle takes three IconStyle values and two flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.IconStyle
import gg.telvavio.ui.Tone as Shape

/**
 * Defaults are applied on each constructor call, so editing one changes Default and every style
 * built without that argument.
 */
data class ComponentStyle5(
    val colors: ButtonColors = ButtonColors.Default,
    val primary: IconStyle = IconStyle(0xFFFF5A4F),
    val secondary: IconStyle = IconStyle(0xFFD3173F),
    val tertiary: IconStyle = IconStyle(0xE6FFE0D6),
    val accent: IconStyle = IconStyle(0xFFC81E3A),
    val hover: IconStyle = IconStyle(0xB0FFD6DC),
    val pressed: IconStyle = IconStyle(0xCC120E1C),
    val normalBorder: BorderStyle = BorderStyle(IconStyle(0xFFFFF4B8), IconStyle(0xFFFFA928), IconStyle(0xFFFFD45C), false, true),
    val hoverBorder: BorderStyle = BorderStyle(IconStyle(0xFFE09A12), IconStyle(0xFF9A4A00), IconStyle(0xFFC77506), false, true),
    val disabled: IconStyle = IconStyle(0xFFFFF4C2),
    val opacity: Float = 0.42f,
    val shape: Shape = Shape.Green01,
    val fallback: FallbackStyle? = null
) {
    // The text keeps the shipped class and property labels.
    override fun toString(): String =
        "gg.telvavio.ui.components.te(b=$colors, c=$primary, d=$secondary, e=$tertiary, f=$accent, g=$hover" +
            ", h=$pressed, i=$normalBorder, j=$hoverBorder, k=$disabled, l=$opacity, m=$shape, n=$fallback)"

    companion object {
        /**
         * Built once with the companion. Use copy to vary a field without changing it.
         */
        val Default = ComponentStyle5()
    }
}
