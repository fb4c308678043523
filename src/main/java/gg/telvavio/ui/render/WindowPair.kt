/*
 * Holds two optional ARGB colours, both null by default, and a flag.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.ArgbColor

data class WindowPair(
    val start: ArgbColor? = null,
    val end: ArgbColor? = null,
    val flag: Boolean = false,
)
