/*
 * Turns a profile source label into badge styling and strips a trailing "profile" word from names.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme

/**
 * The background is the source's accent color. Unknown sources fall back to theme.fallbackColor();
 * the other values are fixed.
 */
fun resolveProfileTheme(theme: Theme, source: String): BadgeStyle {
    val sourceColor = profileSourceColor(source, theme)
    return BadgeStyle(
        textColor = theme.foreground(),
        background = sourceColor ?: theme.fallbackColor(),
        strokeColor = theme.border(),
        textStyle = TextStyle.Button,
        height = 32,
        paddingX = 16,
        cornerRadius = 3f,
        borderWidth = 0,
        shadow = 0,
        maxLines = 1,
    )
}

fun normalizeProfileName(source: String): String {
    val trimmed = source.trim()
    // The suffix check ignores case, and 8 is the length of " PROFILE". For example, " Modpack
    // profile " trims, loses the suffix and becomes "Modpack".
    return if (trimmed.endsWith(" PROFILE", ignoreCase = true)) trimmed.dropLast(8).trim() else trimmed
}

// Maps a profile source label to its accent color, or null for unknown sources.
private fun profileSourceColor(source: String, theme: Theme): Color? {
    // Trimming and lowercasing first lets " Server Profile" and "server" map to the same color.
    return when (source.trim().lowercase()) {
        "server", "server profile" -> theme.serverColor()
        "custom", "custom profile" -> theme.customColor()
        "modpack", "modpack profile" -> theme.modpackColor()
        else -> null
    }
}
