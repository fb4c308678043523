/*
 * Groups item cards and action options under a required title, with weight defaulting to a literal
 * zero.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class ItemSection(
    val items: List<ItemCard2> = emptyList(),
    val title: String,
    val options: List<ActionOption> = emptyList(),
    val weight: TextValue<Float> = TextValue.Factory.literal(0f),
    val collapsed: Boolean = false,
    val header: String = "",
    val footer: String = ""
)
