package gg.telvavio.ui.components

/**
 * Three kinds of feed entry: threads, news and suggestions.
 */
enum class Kind {
	Thread,
	News,
	Suggestion,
}
