/*
 * Holds the inputs for layoutItems and the rail builder. The layout code reads only items,
 * extraItems, footer, width, height, size, scale and wide; the builder also the launcher
 * configuration (theme), the UI library (style), the icon keys, the base depth and the tooltip's
 * title and viewport (count).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.LauncherConfiguration
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme

data class ItemListConfig(
    val theme: LauncherConfiguration,
    val items: List<NavEntry>,
    val extraItems: List<NavEntry>,
    val footer: Icon2? = null,
    val title: String = "",
    val isVisible: Boolean = true,
    val width: Int = 100,
    val height: Int,
    val size: Float = 1.0f,
    val depth: Int = 70,
    val style: UiLibrary = Theme.default,
    val icons: TopBarAssets = TopBarAssets(),
    val count: Int = 1544,
    val wide: Boolean = false,
    val scale: Float = 1.0f
)
