package gg.telvavio.ui.components

/**
 * Relationship states a friend row moves through, including an armed unfriend.
 */
enum class Status {
	None,
	Pending,
	Incoming,
	Friends,
	UnfriendArmed,
}
