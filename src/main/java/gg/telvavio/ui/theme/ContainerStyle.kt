/*
 * Describes how one container surface is painted: its fill, border, corner radius, shadow layers,
 * glow, pattern, opacity, colors, optional icons and optional fill and border animations.
 * isDecorated reports whether anything beyond a solid fill and a solid border would be drawn, and
 * it counts icons through hasIcon.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

data class ContainerStyle(
    val background: Brush,
    val border: Border3,
    val radius: Float,
    val layers: List<Shadow>,
    val shadow: Shadow?,
    val glow: Glow?,
    val pattern: Pattern?,
    val opacity: Float,
    val primaryColor: DawnColor?,
    val secondaryColor: DawnColor? = null,
    val leadingIcon: SurfaceIcon? = null,
    val trailingIcon: SurfaceIcon? = null,
    val backgroundAnimation: Animation? = null,
    val borderAnimation: Animation? = null,
) {
    val fill: Brush get() = background
    val shadows: List<Shadow> get() = layers
    val innerShadow: Shadow? get() = shadow
    val bevel: Pattern? get() = pattern
    val fillAnimation: Animation? get() = backgroundAnimation
    val textColor: DawnColor? get() = primaryColor
    val textGradientTop: DawnColor? get() = secondaryColor

    /** True when anything beyond a solid fill and a solid border is drawn. */
    val isDecorated: Boolean
        get() = hasIcon ||
            background !is Brush.SolidBrush ||
            border.paint !is Brush.SolidBrush ||
            border.style != BorderStyle.Solid ||
            layers.isNotEmpty() ||
            shadow != null ||
            glow != null ||
            pattern != null ||
            opacity < 1f

    /**
     * Setting either icon slot counts, so isDecorated is true even when every paint property is
     * plain.
     */
    val hasIcon: Boolean
        get() = leadingIcon != null || trailingIcon != null
}
