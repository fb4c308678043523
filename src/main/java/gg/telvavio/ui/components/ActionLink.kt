package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Link label and href with an optional badge icon and tooltip.
 */
data class ActionLink(
	val label: String,
	val href: String,
	val badge: Icon2?,
	val tooltip: String? = null,
)
