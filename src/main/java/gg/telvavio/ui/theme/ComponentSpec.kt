/*
 * One image file a theme's style sheet places in a slot: its path, pixel size and the font
 * reference the envelope writes beside it.
 */
package gg.telvavio.ui.theme

/** An image file of a theme's style sheet. */
data class ComponentSpec(val path: String, val width: Int, val height: Int, val face: FontRef)
