/*
 * Groups ChatMessage entries under an optional ChatIcon header; ChatSection() has neither.
 */
package gg.telvavio.ui.components

data class ChatSection(
  val header: ChatIcon? = null,
  val entries: List<ChatMessage> = emptyList(),
)
