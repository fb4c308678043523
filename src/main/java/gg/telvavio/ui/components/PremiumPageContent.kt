/*
 * Immutable section record holding display text, a list of Perk items and a Header2 style; tags
 * default to empty and the remaining fields to null.
 */
package gg.telvavio.ui.components

data class PremiumPageContent(
    val title: String,
    val subtitle: String,
    val icon: String,
    val tooltip: String,
    val description: String,
    val label: String,
    val items: List<Perk>,
    val style: Header2,
    val tags: List<String> = emptyList(),
    val key: String? = null,
    val action: Entry2? = null,
    val background: MembershipInfo? = null,
    val shape: Notice? = null
)
