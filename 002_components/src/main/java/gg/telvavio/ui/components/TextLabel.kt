/*
 * Immutable label text with an optional subtitle and icon, both absent unless given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TextLabel(
    val text: String,
    val subtitle: String? = null,
    val icon: Icon2? = null,
)
