/*
 * Immutable promo card data; omitted arguments give an unhighlighted Standard card 136 wide, with
 * small primary and neutral button styles and a null action label.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Icon2

data class PromoCard
(
    val title: String,
    val subtitle: String,
    val accent: Icon2,
    val highlighted: Boolean = false,
    val category: PromoCategory = PromoCategory.Standard,
    val width: Int = 136,
    val primaryStyle: ButtonStyle2 = ButtonStyle2.PrimarySmall,
    val secondaryStyle: ButtonStyle2 = ButtonStyle2.NeutralSmall,
    val actionLabel: String? = null,
)
