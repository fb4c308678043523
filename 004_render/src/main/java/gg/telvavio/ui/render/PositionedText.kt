/*
 * Pairs a text key with the whole-line scroll position that PageScroller returns.
 */
package gg.telvavio.ui.render

data class PositionedText(val key: String, val position: Int)
