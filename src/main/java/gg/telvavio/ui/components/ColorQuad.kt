/*
 * Holds up to four optional Icon2 values, one per side, each defaulting to null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ColorQuad(
    val top: Icon2? = null,
    val right: Icon2? = null,
    val bottom: Icon2? = null,
    val left: Icon2? = null
)
