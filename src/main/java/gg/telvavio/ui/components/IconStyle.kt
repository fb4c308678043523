/*
 * Bundles how an icon is drawn over a background texture; every field has a default, so callers
 * set only what differs.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme2

/**
 * Style options for an icon and its background texture.
 */
public data class IconStyle(
    val foreground: Color? = null,
    val background: Color = Theme2.default.surface,
    val widthUnit: TextStyle = TextStyle.Pixel,
    val heightUnit: TextStyle = TextStyle.Button,
    val alignment: Alignment2 = Alignment2.Center,
    val borderWidth: Float = 0f,
    val iconName: String = "icon-search-prototype-light",
    val textureName: String = "grey-box-1",
) {
    /**
     * Looks up textureName again on each call.
     */
    fun resolveTexture(): Icon = resolveAsset(textureName)
}
