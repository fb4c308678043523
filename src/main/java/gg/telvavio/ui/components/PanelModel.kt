/*
 * Immutable panel content: four required text fields, an optional icon, a palette-default style
 * and default item options.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

internal data class PanelModel(
    val title: String,
    val subtitle: String,
    val message: String,
    val hint: String,
    val icon: Icon2? = null,
    val style: Color = ColorPalette3.defaultColor(),
    val options: ItemOptions = ItemOptions(),
)
