/*
 * Holds one metadata entry: a label, value, hint and colour.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class MetaLabel(
    val label: String,
    val value: String,
    val hint: String,
    val style: Color,
)
