/*
 * Pairs two optional Icon2 values, both null unless the caller supplies them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ValuePair(
    val first: Icon2? = null,
    val second: Icon2? = null,
)
