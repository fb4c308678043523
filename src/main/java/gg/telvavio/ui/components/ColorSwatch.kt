/*
 * One palette entry. A null color makes its swatch fall back to the theme's primary color.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.SpanStyle

data class ColorSwatch(
    val key: String,
    val label: String,
    val color: SpanStyle?,
    val icon: Icon2,
)
