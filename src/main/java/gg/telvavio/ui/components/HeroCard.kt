/*
 * The home screen's hero row as CardLayouts' planLayout reads it: the promo and the banners it
 * may show, the shelves that list banners by title, the parts that rule the hero layout out
 * (ribbon, badge, footer), the sign-in state, the promo image and the row's action.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme

/** A shelf of the home screen, listing banners by their titles. */
data class Shelf(val title: String, val bannerTitles: List<String>)

/**
 * The hero row: [promo] names the promoted banner among [banners] by title; [compact] and [wide]
 * are the row's layouts, which rule the hero layout out like a [ribbon], [badge] or [footer].
 */
data class HeroCard(
    val promo: PromoCard? = null,
    val banners: List<BannerData> = emptyList(),
    val shelves: List<Shelf> = emptyList(),
    val ribbon: String? = null,
    val badge: String? = null,
    val footer: String? = null,
    val state: AuthState = AuthState.Ready,
    val image: String? = null,
    val action: Icon2? = null,
    val compact: Boolean = false,
    val wide: Boolean = false,
) {
    fun isCompact(theme: Theme): Boolean = compact
    fun isWide(theme: Theme): Boolean = wide
}
