/*
 * Immutable data for one community card: display text, images, an action label and icon, member
 * options, and an optional badge, footer and menu.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CommunityCard(
    val key: String,
    val title: String,
    val subtitle: String,
    val image: Icon2,
    val actionLabel: String,
    val actionIcon: Icon2,
    val style: ListItemData,
    val highlighted: Boolean?,
    val description: String,
    val members: List<LabeledOption>,
    val badge: FriendRow?,
    val footer: ActionLink?,
    val menu: IconTextItem?,
)
