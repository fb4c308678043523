/*
 * Pairs a tag label with a color and an optional expiry timestamp.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ItemTag(
    val label: String,
    val rarity: Color,
    val expiresAt: Long?,
)
