/*
 * The resolved icon settings of a skin: the icon pack and the tints of icons and of active icons.
 * A tint of Brush.Transparent means "auto".
 */
package gg.telvavio.ui.theme

/** Icon [pack], icon [tint] and [activeTint] of a resolved skin. */
data class Motion(val pack: String?, val tint: Backdrop, val activeTint: Backdrop)
