/*
 * Describes one tab entry; badge and note default null, selected false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TabEntry2(
    val tab: GiveawayTab,
    val label: String,
    val icon: Icon2?,
    val badge: String? = null,
    val note: String? = null,
    val selected: Boolean = false,
)
