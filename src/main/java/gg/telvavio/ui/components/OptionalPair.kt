/*
 * Holds two optional Icon2 values, both null unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionalPair(
    val first: Icon2? = null,
    val second: Icon2? = null,
)
