/*
 * Holds one list section's display data as an immutable value. All fields count in equality and
 * copy, including the private key, which other code cannot read back.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * Only title, subtitle, description, actionLabel and actionUrl must be given. The rest default,
 * and expanded starts true.
 */
data class ListSection(
    private val key: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val icon: Color = ColorPalette3.defaultColor(),
    val actionLabel: String,
    val actionUrl: String,
    val badge: Icon2? = null,
    val rating: Float? = null,
    val items: List<ItemInfo> = emptyList(),
    val links: List<FilterOption> = emptyList(),
    val expanded: Boolean = true
)
