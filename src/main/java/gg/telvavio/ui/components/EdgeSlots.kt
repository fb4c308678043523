/*
 * Holds an optional Icon2 for each of four edges, all null by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class EdgeSlots(
    val top: Icon2? = null,
    val right: Icon2? = null,
    val bottom: Icon2? = null,
    val left: Icon2? = null
)
