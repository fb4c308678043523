/*
 * Groups a list of cards; enabled defaults to false, and title and tooltip to empty.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentGroup2(
    val items: List<ComponentCard2>,
    val enabled: Boolean = false,
    val title: String = "",
    val icon: Icon2? = null,
    val tooltip: String = "",
)
