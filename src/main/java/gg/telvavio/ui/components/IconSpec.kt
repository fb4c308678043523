/*
 * Pairs a name and tint with an order, a selection flag and an asset key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class IconSpec(
    val name: String,
    val tint: Icon2,
    val order: Int = 0,
    val selected: Boolean = false,
    val iconKey: String = "asset.launcher.ui.alert-circle",
)
