/*
 * Holds the inputs for layoutItems. The shown layout code reads only items, extraItems, footer,
 * width, height, size, scale and wide.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Theme

data class ItemListConfig(
    val root: ButtonStyle,
    val items: List<NavEntry>,
    val extraItems: List<NavEntry>,
    val footer: Icon2? = null,
    val title: String = "",
    val visible: Boolean = true,
    val width: Int = 100,
    val height: Int,
    val size: Float = 1.0f,
    val padding: Int = 70,
    val style: Theme = Theme.default,
    val theme: TopBarAssets = TopBarAssets(),
    val count: Int = 1544,
    val wide: Boolean = false,
    val scale: Float = 1.0f
)
