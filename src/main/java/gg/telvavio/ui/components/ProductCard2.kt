/*
 * Describes a card built from an id, a title, an Icon2 and a list of ActionItem4 entries, with
 * other fields defaulted.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme

/**
 * When no theme is passed, the card takes the default theme's accent colour.
 */
data class ProductCard2(
    val id: String,
    val title: String,
    val icon: Icon2,
    val logo: String? = "logo-dawn-d-white",
    val fallbackIcon: String? = "asset.launcher.partner-server.fallback-icon",
    val theme: Color = Theme.default.accent,
    val items: List<ActionItem4> = emptyList(),
    val buttonText: String = "View Store",
)
