/*
 * Bundles six optional Icon2 slots; every slot defaults to null when omitted.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SixPartStyle(
    val first: Icon2? = null,
    val second: Icon2? = null,
    val third: Icon2? = null,
    val fourth: Icon2? = null,
    val fifth: Icon2? = null,
    val sixth: Icon2? = null,
)
