package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Optional Icon, "Icon or nothing"
 */
data class OptionalIcon(
    val icon: Icon2? = null,
)
