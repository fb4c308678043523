/*
 * Immutable settings row where every property after description has a default, and each omitted
 * style gets a new ListItemData().
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.UiIcon

/**
 * The private badge is unreadable from outside, yet it still counts in equals, hashCode and copy.
 */
data class SettingsEntry(
    val key: String,
    val label: String,
    val description: String,
    val visible: Boolean = false,
    val icon: UiIcon? = null,
    val tooltip: String = "",
    val action: Color? = null,
    val style: ListItemData = ListItemData(),
    private val badge: UiIcon? = null,
)
