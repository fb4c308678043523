/*
 * Holds the placed leading items and footer items, the optional play (footer) button's bounds,
 * and the corner radius, icon size and spacing the rail builder draws them with.
 */
package gg.telvavio.ui.components

data class ListLayout(
    val items: List<PlacedItem>,
    val footerItems: List<PlacedItem>,
    val playBounds: Bounds?,
    val cornerRadius: Float,
    val iconSize: Float,
    val spacing: Float,
)
