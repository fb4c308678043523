/*
 * Dropdown settings whose icon name defaults to a chevron asset, enabled by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class DropdownSpec(
    val label: String,
    val subtitle: String? = null,
    val iconName: String = "asset.launcher.ui.chevron-down",
    val icon: Icon2? = null,
    val enabled: Boolean = true,
)
