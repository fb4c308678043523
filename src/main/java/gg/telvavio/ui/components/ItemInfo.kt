/*
 * Groups an item's name, summary, category, identifier, count and Color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class ItemInfo(
    val name: String,
    val summary: String,
    val category: String,
    val identifier: String,
    val count: Int,
    val source: Color
)
