/*
 * An ordered list of swatches plus a header icon, which renderPalette places on the menu spec.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ColorPalette(
    val entries: List<ColorSwatch>,
    val header: Icon2,
)
