/*
 * Immutable link record; only suffix may be null, and every other field is required.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

data class Link(
    val name: String,
    val value: String,
    val description: String,
    val target: String,
    val icon: Color,
    val suffix: String?,
)
