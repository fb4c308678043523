/*
 * Data for one navigation entry; action defaults to null, style to a new IconHolder.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.IconDefinition

internal data class NavigationItem(
    val title: String,
    val subtitle: String,
    val link: String,
    val iconName: String,
    val action: IconDefinition? = null,
    val style: IconHolder = IconHolder()
)
