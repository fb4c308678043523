/*
 * Holds two Icon2 values in order, and compares them by value as a data class.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class ColorPair(
    val first: Icon2,
    val second: Icon2,
)
