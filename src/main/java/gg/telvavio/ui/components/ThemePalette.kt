/*
 * Groups one immutable set of default colors for a component's states (normal, hover, pressed,
 * disabled, selected) across outline, shadow, foreground, icon, tint and selection roles.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.Theme2

/**
 * Private fields can still be set through the constructor or copy and still count in equals and
 * hashCode, but code outside the class cannot read them.
 */
data class ThemePalette(
    private val outlineColor: Color = Color(0xe0212121),
    private val focusOutlineColor: Color = Color(0xe0212121),
    private val shadowColor: Color = Color(0xff292929),
    val foregroundColor: Color = Color(0xff2d2d2d),
    val hoverForegroundColor: Color = Color(0xff151515),
    private val pressedForegroundColor: Color = Color(0x1fffb02b),
    val disabledForegroundColor: Color = Color(0x00ffb02b),
    val iconColor: Color = Color(0x80505050),
    val hoverIconColor: Color = Color(0xe0212121),
    val pressedIconColor: Color = Color(0xff4f4f4f),
    val disabledIconColor: Color = Color(0xff151515),
    private val tintColor: Color = Color(0x38ffb02b),
    val selectedColor: Color = Color(0xff151515),
    private val hoverSelectedColor: Color = Color(0xff595959),
    private val disabledSelectedColor: Color = Color(0xffcb4540),
    val base: Color = foregroundColor,
    val accent: Color = selectedColor,
    val accentAlt: Color = Theme2.default.accentAlt,
    val success: Color = Theme2.default.success,
    val danger: Color = Theme2.default.danger,
    val link: Color = Theme2.default.link,
    val warning: Color = Theme2.default.warning,
    val bgPrimary: Color = Theme2.default.background,
    val bgSecondary: Color = Theme2.default.surface,
    val bgTertiary: Color = Theme2.default.surfaceRaised,
    val surfaceElevated: Color = Theme2.default.surfaceRaised,
    val codeBg: Color = Theme2.default.divider,
    val textPrimary: Color = Theme2.default.text,
    val onAccent: Color = Theme2.default.textOnAccent,
) {
    /** A palette mixed from [base] and [accent] alone (ThemePalette3's form); the state colours keep their defaults. */
    constructor(base: Color, accent: Color) : this(outlineColor = Color(0xe0212121), base = base, accent = accent)

    /** [base] mixed 65% toward [accent]. */
    val strongMix: Color get() = ColorMath.mix(base, accent, 0.65f)

    /** [base] mixed 40% toward [accent]. */
    val lightMix: Color get() = ColorMath.mix(base, accent, 0.4f)

    /** The accent unchanged. */
    val solid: Color get() = accent
}
