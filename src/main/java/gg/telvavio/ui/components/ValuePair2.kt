/*
 * Pairs two optional Icon2 values, both null unless the caller sets them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ValuePair2(
    val first: Icon2? = null,
    val second: Icon2? = null,
)
