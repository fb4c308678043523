/*
 * Holds one chat message's author, text and timestamp, all as plain strings.
 */
package gg.telvavio.ui.components

data class ChatMessage(
  val author: String,
  val text: String,
  val timestamp: String = "",
  /** The art asset the message's item shows (a trade side's cosmetic), or null. */
  val style: String? = null,
)
