/*
 * The icon settings of a theme: the icon pack and the tints of icons and of active icons. A tint of
 * Brush.Transparent means "auto" (icons keep their own colours).
 */
package gg.telvavio.ui.theme

/** Icon pack [source] and the [light] (normal) and [dark] (active) icon tints; null is unset. */
data class BackdropStyle(
    val source: String? = null,
    val light: Backdrop? = null,
    val dark: Backdrop? = null,
)
