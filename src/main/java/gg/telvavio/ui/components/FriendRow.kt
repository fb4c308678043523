package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Friend list row: relationship status, name and optional name-plate icon.
 */
data class FriendRow(
	val status: Status,
	val name: String,
	val namePlate: Icon2?,
)
