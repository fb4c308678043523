/*
 * Immutable card model for one item, defaulting to disabled, Available, no icon or badge, and the
 * filter "all".
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * Only id, name and description must be passed, and description may be null.
 */
data class ItemCard2(
    val id: String,
    val name: String,
    val description: String?,
    val icon: Icon2? = null,
    val enabled: Boolean = false,
    val filter: String = "all",
    private val mode: ButtonStyle2 = ButtonStyle2.Default,
    val availability: ItemAvailability = ItemAvailability.Available,
    val label: String = "",
    val tooltip: String = "",
    val badge: Color? = null,
    val notes: String = ""
)
