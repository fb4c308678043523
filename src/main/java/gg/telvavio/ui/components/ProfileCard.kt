/*
 * Immutable value holder for a profile card; every field has a default, so ProfileCard() gives
 * blank strings, an empty entry list, null icons and false flags.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ProfileCard(
    val title: String = "",
    val subtitle: String = "",
    val entries: List<ChoiceData> = emptyList(),
    val tooltip: String = "",
    val iconUrl: String? = null,
    val badge: String = "",
    val label: String = "",
    val url: String = "",
    val footer: String = "",
    val selected: Boolean = false,
    val visible: Boolean = false,
    val icon: Icon2? = null
)
