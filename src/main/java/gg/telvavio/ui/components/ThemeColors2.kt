/*
 * Holds an immutable color set; the companion object keeps two shared presets.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ThemeColors2(
    val primary: Color = Color(0xFFFF5A47),
    val secondary: Color = Color(0xFFD92B1C),
    val accent: Color = Color(0xFFFF9A8C),
    val background: Color = Color.white,
    val dark: Boolean = true
) {
    companion object {
        val Default = ThemeColors2()

        /** [Default] under the name callers use. */
        @get:JvmName("defaultPreset")
        val default: ThemeColors2 get() = Default
        /**
         * Gold overrides all four colors, reuses one value for primary and secondary, and keeps
         * dark true.
         */
        val Gold = ThemeColors2(
            primary = Color(0xFF120D05),
            secondary = Color(0xFF120D05),
            accent = Color(0xFFFFC43A),
            background = Color(0xFFFFD66B)
        )
    }
}
