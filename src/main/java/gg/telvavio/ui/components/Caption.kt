/*
 * Caption text with an Int name, unlocked and iconless by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Caption(
    val label: String,
    val subtitle: String,
    val name: Int,
    val locked: Boolean = false,
    val folder: Icon2? = null,
)
