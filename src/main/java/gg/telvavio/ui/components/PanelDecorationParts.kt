/*
 * The names PanelDecorations' floating-panel helpers use: the
 * reduced-motion setting they read, the theme's local palette and its two surfaces, a colour role
 * with an Int fallback, and the layer a style draws on.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ElementProps
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.ThemeColors2

/** Whether the node asks for reduced motion: no setting of the program asks for it, so never. */
val ElementProps.reduceMotion: Boolean get() = false

/** The palette a panel takes its surfaces from: the theme's own. */
val Theme2.localPalette: ThemeColors2 get() = palette

/** A panel's primary surface: the palette's surface. */
val ThemeColors2.primarySurface: Color get() = surface

/** A panel's secondary surface: the palette's raised surface (surfaceVariant). */
val ThemeColors2.secondarySurface: Color get() = surfaceVariant

/** The colour of [role] in this theme, [defaultArgb] (an Int ARGB value) when it has none. */
fun Theme2.resolve(role: ColorRole, defaultArgb: Int): Color = color(role, defaultArgb.toLong())

/** The layer the node is drawn on ([StyleBuilder.zIndex]). */
fun StyleBuilder.contentLayer(value: Int) = zIndex(value)
