/*
 * Bundles a feed's title, its link cards, an empty-state message and a float progress value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

data class FeedSection(
    val title: String = "Friends Feed",
    val items: List<LinkCard> = emptyList(),
    val emptyMessage: String = "No friends feed activity yet.",
    val progress: TextValue<Float> = TextValue.literal(0f),
)
