/*
 * Holds the text, image, action, link, items and load state for one spotlight card.
 */
package gg.telvavio.ui.components

data class SpotlightCard(
    val id: String,
    val title: String,
    val subtitle: String,
    val label: String,
    val imageUrl: String?,
    val badge: String?,
    val action: String,
    val items: List<SpotlightItem>,
    val style: LoadState2,
    val tooltip: String?,
    val href: String,
    val caption: String,
    val hint: String,
    val footer: String,
)
