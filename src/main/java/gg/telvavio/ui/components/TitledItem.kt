/*
 * Describes one list entry. Only subtitle, badgeCount and action may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TitledItem(
    val name: String,
    val kind: ListItemData,
    val subtitle: String?,
    val caption: String,
    val shortcut: String,
    val badgeCount: Int?,
    val action: Icon2?,
)
