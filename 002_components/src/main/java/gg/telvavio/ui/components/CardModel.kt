/*
 * Holds a card's texts, tag and item lists, optional actions, icon and style. links is private, so
 * it cannot be read from outside the class.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CardModel(
    val key: String,
    val title: String,
    val subtitle: String,
    val footer: String?,
    val tags: List<BannerCard>,
    val items: List<WinnerCard>,
    private val links: List<GiveawayCard>,
    val actions: CardActions?,
    val highlighted: Boolean,
    val icon: Icon2?,
    val caption: String,
    val tooltip: String?,
    val labels: Map<Int, String>,
    val headline: String,
    val detail: String?,
    val style: CardTheme?,
    val layout: TitledValue?
)
