/*
 * Describes a card's text and optional style; cards start disabled and hidden, with an empty theme
 * override.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentCard(
    val title: String,
    val subtitle: String,
    val description: String,
    val style: Icon2? = null,
    val enabled: Boolean = false,
    val visible: Boolean = false,
    val theme: ThemeOverride = ThemeOverride()
)
