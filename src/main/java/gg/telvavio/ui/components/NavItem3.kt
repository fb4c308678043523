/*
 * Navigation entry linking a title to a route, with a preset labelKey default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class NavItem3(
    val id: String,
    val title: String,
    val route: String,
    val icon: Icon2? = null,
    val labelKey: String = "asset.launcher.nav.settings",
)
