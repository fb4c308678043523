/*
 * Immutable description of one product card for the UI. Only badge, options, layout, progress,
 * title and subtitle must be supplied; every other field falls back to a fixed token, null, an
 * empty string or an empty list.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * As a data class, it is changed through copy, and equality compares every field, including each
 * element of the nested lists.
 */
data class ProductCard(
    val token: String = "god-token",
    val badge: Pricing?,
    val options: List<TabHeader>,
    val layout: RewardKind,
    val progress: TextValue<Float>,
    val title: String,
    val subtitle: String,
    val caption: String? = null,
    val leadingIcon: Icon2? = null,
    val trailingIcon: Icon2? = null,
    val actionIcon: Icon2? = null,
    val promo: ItemGroup2? = null,
    val tags: List<TagLabel> = emptyList(),
    val footnote: String? = null,
    val badgeIcon: Icon2? = null,
    val image: Icon2? = null,
    val priceText: String = "",
    val oldPriceText: String = "",
    val sections: List<ItemCard> = emptyList(),
    val offers: List<Offer> = emptyList(),
    val countdown: gg.telvavio.ui.components.Countdown? = null,
    val stock: StockInfo? = null,
)
