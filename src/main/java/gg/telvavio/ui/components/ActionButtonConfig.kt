/*
 * Holds the texts, optional icons, progress value, style and flags for one action button. Only the
 * eight leading strings are required, and a button is hidden and disabled unless visible and
 * enabled are set.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ActionButtonConfig(
    val primaryText: String,
    val secondaryText: String,
    val tooltip: String,
    val iconName: String,
    val badgeText: String,
    val statusText: String,
    val footerText: String,
    val ariaLabel: String,
    val defaultLabel: String = "Install",
    val leadingIcon: Icon2? = null,
    val trailingIcon: Icon2? = null,
    val progress: Float? = null,
    val subtitleOverride: String? = null,
    val visible: Boolean = false,
    val style: TagGroup? = null,
    val enabled: Boolean = false,
)
