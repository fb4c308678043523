/*
 * One entry of the settings sidebar: the section it opens (its title, also its id), the label and
 * icon it shows, the group subtitle it is listed under and the action a click fires.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * The sidebar entry of section [title], shown as [label] with [icon] under the group [subtitle];
 * a click fires [target]'s action.
 */
data class NavigationEntry(
    val title: String,
    val label: String,
    val subtitle: String = "",
    val icon: String? = null,
    val target: HostActionTarget,
)

/** What a sidebar entry does when clicked: it fires [action]. */
data class HostActionTarget(val action: Icon2)
