/*
 * Pairs a navigation entry with the square bounds that layoutItems computed for it.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Bounds

data class PlacedItem(
    val item: NavEntry,
    val bounds: Bounds
)
