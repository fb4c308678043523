/*
 * Holds one chat message's author, text and timestamp, all as plain strings.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ChatMessage(
  val author: String,
  val text: String,
  val timestamp: String = "",
  /** The art asset the message's item shows (a trade side's cosmetic), or null. */
  val style: String? = null,
  /*
   * What a chat list's message entry (ListItem.MessageItem) reads to size its row: a compact
   * message, its title (shown when not compact), badge, icon and description line.
   */
  val isEnabled: Boolean = false,
  val tooltip: String = "",
  val badge: Icon2? = null,
  val iconName: String = "",
  val description: String = "",
)
