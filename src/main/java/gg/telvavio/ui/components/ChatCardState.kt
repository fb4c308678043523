/*
 * Holds a chat card's texts and two ChatSection values; hint, detail and overlay may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class ChatCardState(
  val title: String,
  val subtitle: String,
  val description: String,
  val caption: String,
  val label: String,
  val hint: String? = null,
  val detail: String? = null,
  val status: String,
  val footer: String,
  val primaryIcon: ChatSection,
  val secondaryIcon: ChatSection,
  val progress: TextValue<Float> = TextValue.Factory.literal(0f),
  val overlay: Icon2? = null,
)
