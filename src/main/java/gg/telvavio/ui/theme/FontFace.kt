/*
 * One font file a theme ships: its weight, its path and the SHA-256 of its bytes.
 */
package gg.telvavio.ui.theme

/** A font file of a theme's style sheet. */
data class FontFace(val weight: Int, val path: String, val sha256: String)
