package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/**
 * Represents a simple informational badge.
 */
data class InfoBadge
(
    val title: String,
    val body: String,
    val opacity: Float,
    val palette: Color,
    val visible: Boolean = true,
)
