/*
 * Holds one achievement card's data; only title, subtitle and description are required, and every
 * other field has a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class AchievementCard(
    val title: String,
    val subtitle: String,
    val description: String,
    val iconPath: String = "asset.launcher.ui.trophy",
    val tier: Icon2? = null,
    val badge: String? = null,
    val stats: ListItemData = ListItemData(),
    val rarity: ProductKind? = null,
    val link: String? = null,
)
