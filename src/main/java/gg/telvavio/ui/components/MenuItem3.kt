/*
 * All five fields, including order and enabled, have no defaults and must be passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class MenuItem3(
    val name: String,
    val tint: Icon2,
    val label: String,
    val order: Int,
    val enabled: Boolean,
)
