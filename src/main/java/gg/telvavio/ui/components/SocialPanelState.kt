/*
 * Immutable input read by the social panel layout's show function.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SocialPanelState(
    val title: String,
    val entries: List<AvatarSpec>,
    val search: SearchFieldConfig?,
    val actionIcon: Icon2?,
    val inputText: String
)
