/*
 * Each BadgeStyle derives three things from its ARGB at construction: an opaque variant, a 0..1
 * alpha and a color role. Both resolve methods use that role to choose between the raw color and a
 * theme tint.
 */
package gg.telvavio.ui

/** Fixed badge shapes whose colors follow their theme role when the theme differs from the default. */
internal object BadgeStyles {
    internal data class BadgeStyle(
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int,
        val color: DawnColor,
    ) {
        private val opaqueColor: DawnColor = DawnColor(color.argb or 0xFF000000L)
        /**
         * This is the alpha byte over 255: 0x20 gives 32/255 ≈ 0.125 and 0x24 gives 36/255 ≈
         * 0.141.
         */
        val alpha: Float = (color.argb ushr 24 and 0xFF).toFloat() / 0xFF
        /**
         * If the low 24 bits are all set the color is white, so 0x20FFFFFF maps to TextPrimary,
         * while 0x24000000 maps to ModalScrim.
         */
        private val token: ColorRole =
            if (color.argb and 0xFFFFFF == 0xFFFFFFL) ColorRole.TextPrimary else ColorRole.ModalScrim

        /**
         * Comparing against Theme.Default keeps the literal color whenever the theme leaves that
         * role at its default.
         */
        fun resolveColor(theme: Theme): DawnColor =
            if (theme[token] == Theme.Default[token]) {
                color
            } else {
                theme.tint(token, color.argb)
            }

        fun resolveOpaqueColor(theme: Theme): DawnColor =
            if (theme[token] == Theme.Default[token]) {
                opaqueColor
            } else {
                theme.tint(token, opaqueColor.argb)
            }
    }

    val styles = listOf(
        BadgeStyle(45, 0, 12, 34, DawnColor(0x24000000)),
        BadgeStyle(57, 22, 8, 42, DawnColor(0x20FFFFFF)),
        BadgeStyle(65, 0, 14, 18, DawnColor(0x20FFFFFF)),
        BadgeStyle(73, 18, 8, 25, DawnColor(0x24000000)),
        BadgeStyle(82, 0, 7, 52, DawnColor(0x20FFFFFF)),
        BadgeStyle(89, 34, 11, 22, DawnColor(0x20FFFFFF)),
        BadgeStyle(47, 69, 17, 16, DawnColor(0x24000000)),
        BadgeStyle(60, 54, 10, 46, DawnColor(0x20FFFFFF)),
        BadgeStyle(72, 74, 18, 26, DawnColor(0x20FFFFFF)),
        BadgeStyle(87, 59, 8, 19, DawnColor(0x24000000)),
        BadgeStyle(34, 25, 9, 18, DawnColor(0x20FFFFFF)),
        BadgeStyle(39, 85, 11, 15, DawnColor(0x20FFFFFF)),
    )
}
