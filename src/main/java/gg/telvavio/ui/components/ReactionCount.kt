package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * One reaction's count, selection flag and optional icon; construction throws when the count is
 * negative.
 */
data class ReactionCount(
	val reaction: Reaction,
	val count: Int,
	val selected: Boolean,
	val icon: Icon2?,
) {
	init {
		require(count >= 0) { "Community entry reaction counts cannot be negative." }
	}
}
