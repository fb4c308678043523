package gg.telvavio.ui.components

/**
 * Reactions, each with a string key and the emoji shown for it.
 */
enum class Reaction(val key: String, val emoji: String) {
	ThumbsUp("thumbs-up", "👍"),
	Heart("heart", "❤️"),
	Laugh("laugh", "😂"),
	Think("think", "🤔"),
	ThumbsDown("thumbs-down", "👎")
	;
}
