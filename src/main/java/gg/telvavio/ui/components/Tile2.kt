/*
 * Holds a tile's texts, a StatusBadge and two Icon2 colors.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class Tile2(
    val title: String,
    val badge: StatusBadge,
    val subtitle: String,
    val accent: Icon2,
    val caption: String,
    val background: Icon2
)
