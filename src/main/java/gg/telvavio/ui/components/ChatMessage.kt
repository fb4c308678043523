/*
 * Holds one chat message's author, text and timestamp, all as plain strings.
 * Bundles the data for one chat message: its text and hover text, its position and avatar size,
 * and optional flags and styling that default to off, empty or null. The failure field holds a
 * list of positioned icons.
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
  val hover: String = "",
  val x: Int = 0,
  val y: Int = 0,
  val avatarSize: Int = 0,
  val active: Boolean = false,
  val textSize: String = "",
  val hoverSize: String = "",
  val iconTint: String? = null,
  val error: StyleSpec = StyleSpec(),
  val empty: String = "",
  val meta: Boolean = false,
  val frost: Icon2? = null,
  val loadingText: Boolean = false,
  val failure: List<TextLine> = emptyList(),
  val pinned: Boolean = false,
  val failed: Boolean = false,
  val expanded: Boolean = false,
)
