/*
 * Immutable record that a Tile holds in its optional hint field.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class Hint(
    val value: String,
    val icon: Color,
    val hint: String?,
    val label: String,
    val meta: String,
)
