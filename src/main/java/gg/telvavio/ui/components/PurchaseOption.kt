/*
 * Describes one purchasable choice: title, id, optional price icon, button label, enabled flag and
 * asset path.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class PurchaseOption(
    val title: String,
    val id: String,
    val price: Icon? = null,
    val label: String = "Buy",
    val enabled: Boolean = false,
    val assetPath: String? = "asset.launcher.cosmetics.item.bottle",
)
