/*
 * Holds placed items and extras with optional Bounds, plus total width, height and spacing.
 */
package gg.telvavio.ui.components

data class ListLayout(
    val items: List<PlacedItem>,
    val extras: List<PlacedItem>,
    val style: Bounds?,
    val width: Float,
    val height: Float,
    val spacing: Float,
)
