package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Six optional [Icon2] slots, each null unless given.
 */
data class Palette(
    val header: Icon2? = null,
    val body: Icon2? = null,
    val footer: Icon2? = null,
    val left: Icon2? = null,
    val right: Icon2? = null,
    val trailer: Icon2? = null,
)
