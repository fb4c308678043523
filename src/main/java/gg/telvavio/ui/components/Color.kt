/*
 * Holds up to three optional Icon2 values, each null unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Color(
    val first: Icon2? = null,
    val second: Icon2? = null,
    val third: Icon2? = null
)
