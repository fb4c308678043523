/*
 * Holds one cosmetic entry's display strings, identifiers, optional normal and hover icons, asset
 * path, color and slot layout as read-only properties; only a few have defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

data class CosmeticItem2(
    val title: String,
    val subtitle: String,
    val description: String,
    val category: String,
    val label: String,
    val tooltip: String,
    val badge: String,
    val selectionLabel: String = "Selected listing",
    val slug: String,
    val icon: Icon2? = null,
    val name: String,
    val hoverIcon: Icon2? = null,
    val assetPath: String? = "asset.launcher.cosmetics.item.bottle",
    val color: Color = ColorPalette3.primary(),
    val layout: ContentSlots = ContentSlots()
)
