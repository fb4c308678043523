/*
 * Holds one profile activity entry; only id, title and subtitle are required, and the other fields
 * default to empty, false, zero or null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Data class equality compares every field, including the reactions list and the nested card.
 */
data class ProfileActivity(
    val id: String,
    val title: String,
    val subtitle: String,
    val body: String = "",
    val author: String = "",
    val pinned: Boolean = false,
    val source: String? = null,
    val kind: String = "",
    val target: String = "",
    val icon: Icon2? = null,
    val avatar: MessageMenuConfig? = null,
    val reactions: List<BulletEntry> = emptyList(),
    val stats: ListItemData = ListItemData(),
    val timestamp: Long = 0L,
    val card: AchievementCard? = null,
)
