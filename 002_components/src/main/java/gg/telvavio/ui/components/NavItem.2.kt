/*
 * Describes one navigation entry with its label, icon, badge count and selection state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class NavItem(
    val label: String,
    val icon: Icon2,
    val badgeCount: Int = 0,
    val selected: Boolean = false,
    val assetKey: String = "asset.launcher.nav.rewards"
)
