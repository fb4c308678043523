/*
 * Immutable data for one shop card: texts, optional price icon, old price and badge, button label,
 * and colors for each state.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/**
 * Cards start disabled unless enabled is passed, and the pressedColor default calls
 * ThemeHolder.h() again for every card built without it.
 */
data class ShopItemCard(
    val name: String,
    val description: String,
    val price: Icon2? = null,
    val oldPrice: String? = null,
    val badge: String? = null,
    val buttonLabel: String = "Buy",
    val enabled: Boolean = false,
    val iconPath: String? = "asset.launcher.cosmetics.item.bottle",
    val tooltip: String = "asset.launcher.gem.topaz",
    val normalColor: Color = Color(0xFF2A2A2A),
    val hoverColor: Color = Color(0xFFE0E0E0),
    val pressedColor: Color = ThemeHolder.h(),
    val slot: ShopSlot = ShopSlot(),
)
