/*
 * Holds the data the recent-trades panel and the selected-trade modal read, with every optional
 * part empty by default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class RecentTradesState(
    val heading: String,
    val trades: List<ShopSection2> = emptyList(),
    val stateText: String = "",
    val complete: Boolean = false,
    val moreText: String? = null,
    val moreAction: Icon2? = null,
    val rowTarget: String = "",
    val selected: ChatCardState? = null,
)
