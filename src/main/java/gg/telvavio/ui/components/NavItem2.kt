package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * A title bar navigation destination.
 */
public data class NavItem2(
    val name: String,
    val tint: Icon2,
    val order: Int = 0,
    val selected: Boolean = false,
    val iconKey: String = "asset.launcher.nav.notifications",
)
