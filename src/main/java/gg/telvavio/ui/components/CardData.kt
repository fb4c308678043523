/*
 * Holds the values CardRenderer reads to build a prize card: prizes feeds the large art and up to
 * three thumbnails. The private fields cannot be read from outside the class.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class CardData(
    val key: String,
    val status: EventStatus,
    val title: String,
    private val subtitle: String?,
    val clocks: List<BoundText> = emptyList(),
    private val description: String? = null,
    private val caption: TextValue<String> = TextValue.literal(""),
    val prizes: List<Pair<String, ProductKind?>> = emptyList(),
    val fallbackPrizeName: String? = null,
    val action: Icon2?,
    private val summary: String? = null,
    val primaryPrizeName: String? = null,
    val entrantsText: String? = null,
    val elapsedLabel: TextValue<String>? = null,
    val ctaText: String? = null,
    val footnote: String? = null,
)
