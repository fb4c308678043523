/*
 * Bundles a slot's imageUrl, typed StatsPeriod, with its name and Icon2 style.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ItemSlot(
    val imageUrl: StatsPeriod,
    val name: String,
    val style: Icon2
)
