/*
 * The buttons section of a Dawn theme manifest: one button texture family name per button kind.
 * schemeFor hands them, in order, to the tone names of ThemeScheme.generated, whose defaults are the
 * parser's fallbacks for the last six (grey-02, gold-01, grey-01, grey-01, green-02, grey-02).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ThemeScheme

/**
 * Button texture family names of one Dawn theme, as DawnThemeManifestParser reads them.
 */
data class ButtonStyles(
    val dawnPrimary: String,
    val dawnPrimarySmall: String,
    val mcpvpPrimary: String,
    val mcpvpPrimarySmall: String,
    val neutral: String,
    val neutralSmall: String,
    val green01: String,
    val success: String,
    val info: String,
    val warning: String,
    val purple: String,
    val pink: String,
    val accountActive: String,
    val accountAvailable: String,
) {
    /**
     * The button scheme at [scale]: the Dawn, Mcpvp and neutral primaries are the frame, border
     * and fill layers with their small forms as alternates, green01 and success the face, info and
     * warning the icon, purple and pink the label, and the two account families the shadow layers.
     */
    fun schemeFor(scale: Float): ThemeScheme = ThemeScheme.generated(
        scale,
        dawnPrimary, dawnPrimarySmall,
        mcpvpPrimary, mcpvpPrimarySmall,
        neutral, neutralSmall,
        green01, success,
        info, warning,
        purple, pink,
        accountActive, accountAvailable,
    )
}
