/*
 * Holds a live chat panel's display values in an immutable data class that callers change with
 * copy().
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * With every default taken, the panel is collapsed, has no messages and has sending disabled.
 */
data class LiveChatState(
  val title: String = "Live Chat",
  val expanded: Boolean = false,
  val subtitle: String = "",
  val messages: List<ProfileActivity> = emptyList(),
  val emptyText: String = "No live chat activity yet.",
  val badge: TextInputConfig? = null,
  val placeholder: String = "",
  val avatar: ActionHandler? = null,
  val background: Icon2? = null,
  val sendLabel: String = "Send",
  val scrollOffset: TextValue<Float> = TextValue.Factory.literal(0f),
  val inputText: String = "",
  val inputHint: String = "",
  val sendEnabled: Boolean = false,
  val overlay: Icon2? = null,
  val footer: String = "",
)
