/*
 * Maps a source name to a theme color: "dawn" returns the caller's fallback, two names get fixed
 * roles, and any other string gets the Success role.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.Theme2 as ColorScheme

fun sourceColor(
    theme: ColorScheme,
    source: String,
    fallback: Color,
): Color = when (source) {
    "both" -> theme.color(ColorRole.Info, 0xFF2CB7FFL)
    "curseforge" -> theme.color(ColorRole.AccentDawn, 0xFFFF6935L)
    "dawn" -> fallback
    else -> theme.color(ColorRole.Success, 0xFF1BD96AL)
}

fun sourceColor(source: String, fallback: Color = ColorPalette3.LoaderUnknown): Color =
    sourceColor(theme = ColorScheme.default, source = source, fallback = fallback)
