/*
 * Holds one channel section's text, icon colour, optional badge text, two field lists and links,
 * all empty by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ChannelSection(
    val label: String,
    val description: String,
    val icon: Color,
    val badgeText: String = "",
    val primaryItems: List<InputField> = emptyList(),
    val secondaryItems: List<InputField> = emptyList(),
    val actions: List<Link> = emptyList(),
)
