/*
 * Pairs a name and tint with an optional subtitle and a description text.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class TabItem(
    val name: String,
    val tint: Icon2,
    val subtitle: String? = null,
    val description: String = "",
)
