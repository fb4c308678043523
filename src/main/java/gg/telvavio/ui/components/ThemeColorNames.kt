/*
 * The colour theme's slots under the names ThemePalette2 and ProfileThemesKt read them by. Each
 * name is one slot of Theme2; a profile source's badge colour uses the roles sourceColor
 * (SourceColorKt) gives its sources: Info, AccentDawn and Success.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.Theme2

fun Theme2.backgroundColor(): Color = background
fun Theme2.surfaceColor(): Color = surface
/** The Panel role's slot. */
fun Theme2.panelColor(): Color = surfaceSecondary
/** The ListRow role's slot, the alternate panel surface. */
fun Theme2.panelAltColor(): Color = surfaceAlt
fun Theme2.textColor(): Color = text
/** The TextSecondary role's slot. */
fun Theme2.secondaryTextColor(): Color = textSubdued
fun Theme2.accentColor(): Color = accent
fun Theme2.accentTextColor(): Color = textOnAccent
fun Theme2.mutedColor(): Color = textMuted
fun Theme2.foreground(): Color = text

/** Badge fill of a server profile: the Info role's colour. */
fun Theme2.serverColor(): Color = colorOf(ColorRole.Info)
/** Badge fill of a custom profile: the AccentDawn role's colour. */
fun Theme2.customColor(): Color = colorOf(ColorRole.AccentDawn)
/** Badge fill of a modpack profile: the Success role's colour. */
fun Theme2.modpackColor(): Color = colorOf(ColorRole.Success)
/** Badge fill of an unknown source: the raised surface. */
fun Theme2.fallbackColor(): Color = surfaceRaised

/** The selection highlight, as ColorToken.Selection names it. */
val Theme2.selection: Color get() = selectionHighlight
/** The focus outline, as ColorToken.FocusRing names it. */
val Theme2.focusRing: Color get() = focusOutline
/** Secondary text: the TextSecondary role's slot. */
val Theme2.textSecondary: Color get() = textSubdued
/** Tertiary (meta) text: the TextMeta role's slot. */
val Theme2.textTertiary: Color get() = textMutedSecondary
