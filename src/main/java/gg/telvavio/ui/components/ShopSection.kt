/*
 * Groups one shop section's title, subtitle and footer with its buttons and item cards, plus
 * optional extras and side actions.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class ShopSection(
    val title: String,
    val subtitle: String,
    val footer: String,
    val buttons: List<ButtonData>,
    val items: List<ShopItemCard>,
    val extras: List<ButtonSettings> = emptyList(),
    val leftAction: Icon2? = null,
    val rightAction: Icon2? = null,
    val actions: ActionPair = ActionPair(),
)
