/*
 * Text styling options where every field has a default; font defaults to
 * ServerPalette.getPvpRed().
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class TextStyle2(
    val title: String? = null,
    val subtitle: String? = null,
    val font: Color = ServerPalette.getPvpRed(),
    val size: Float? = null,
    val bold: Boolean = false,
    val description: String = ""
)
