/*
 * Pairs a navigation entry with the square bounds that layoutItems computed for it.
 */
package gg.telvavio.ui.components

data class PlacedItem(
    val item: NavEntry,
    val bounds: Bounds
)
