/*
 * One wrapped line of a chat bubble's title: where it starts and ends in the title and how wide
 * it is drawn. BubbleRenderer makes them as it wraps a title; BubbleGroup keeps them.
 */
package gg.telvavio.ui.components

/** The title characters [start] until [end] on one line, [width] pixels wide. */
data class LineSpan(val start: Int, val end: Int, val width: Float)
