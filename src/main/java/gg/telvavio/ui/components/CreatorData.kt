/*
 * Holds the immutable values one creator screen shows. Only title and subtitle are required, and
 * every other field falls back to a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * As a data class it gets copy() for changing single fields, and equality compares all seventeen
 * properties.
 */
data class CreatorData(
    val title: String,
    val subtitle: String,
    val description: String = "",
    val footer: String? = null,
    val label: String = "",
    val hint: String = "",
    val style: ProviderLink? = null,
    val alignment: ProfileLink? = null,
    val kind: CreatorPageLink? = null,
    val options: List<CheckboxItem> = emptyList(),
    val tags: List<App> = emptyList(),
    val header: String = "",
    val heading: String = "Details",
    val actions: List<Section2> = emptyList(),
    val state: LoadState2 = LoadState2.Ready,
    val badge: String? = null,
    val target: Icon2? = null
)
