/*
 * Holds the display and purchase data for one shop entry as an immutable value. Only id, name,
 * category, description, imageUrl, tags and features must be supplied, and every other field has a
 * default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme

/**
 * previewPath defaults to the given assetPath, so overriding assetPath alone changes both. The
 * default for rarity is read from Theme.default.accent each time an instance is built.
 * releaseTime is what the newest and oldest orders sort by.
 */
data class ShopItem(
    val id: String,
    val name: String,
    val category: String,
    val description: String,
    val price: Long = 0,
    val salePrice: Long = 0,
    val imageUrl: String,
    val tags: List<String>,
    val features: List<String>,
    val subtitle: String? = null,
    val currency: Icon2? = null,
    val status: SlotLayout = SlotLayout(),
    val assetPath: String? = "asset.launcher.cosmetics.item.bottle",
    val previewPath: String? = assetPath,
    val rarity: Color = Theme.default.accent,
    val style: ButtonStyle2 = ButtonStyle2.Default,
    val featured: Boolean = false,
    val quantity: Int = 0,
    val ownedLabel: String = "Owned",
    val ownedTitle: String = "Already Owned",
    val ownedMessage: String = "You already own this. You can buy another.",
    val buyable: Boolean = true,
    val iconPath: String? = null,
    val badge: RequirementStatus? = null,
    val banner: ListEntry2? = null,
    val subLabel: String? = null,
    val footer: String? = null,
    val action: RecentTradesState? = null,
    val actionHint: String? = null,
    val actionLabel: String = "View Item",
    val details: ItemDetails = ItemDetails(),
    val releaseTime: Long = 0,
)
