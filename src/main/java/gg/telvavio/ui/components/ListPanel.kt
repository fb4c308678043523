/*
 * Holds the list of filter groups to show, with an optional header, footer and icon; only items
 * has no default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class ListPanel(
    val items: List<FilterGroup>,
    val expanded: Boolean = false,
    val header: CardItem? = null,
    val footer: DismissAction? = null,
    val title: String = "",
    val compact: Boolean = false,
    val progress: TextValue<Float> = TextValue.Factory.literal(0.0f),
    val weight: Float = 0.0f,
    val icon: DropZone? = null,
)
