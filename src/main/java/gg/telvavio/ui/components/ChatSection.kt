/*
 * Groups ChatMessage entries under an optional ChatIcon header; ChatSection() has neither.
 * Immutable chat section state: texts, flags, message entries, progress, per-state colors, icons,
 * tags and layout data, compared by value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

/**
 * The private index still counts in equals, hashCode and toString, so sections that differ only by
 * index are unequal.
 */
data class ChatSection(
  val header: ChatIcon? = null,
  val entries: List<ChatMessage> = emptyList(),
  private val index: Int = 0,
  val title: String = "",
  val subtitle: String = "",
  val label: String = "",
  val enabled: Boolean = true,
  val visible: Boolean = true,
  val progress: TextValue<Float> = TextValue.literal(0f),
  val normalColor: gg.telvavio.ui.Icon2? = null,
  val hoverColor: gg.telvavio.ui.Icon2? = null,
  val pressedColor: gg.telvavio.ui.Icon2? = null,
  val disabledColor: gg.telvavio.ui.Icon2? = null,
  val icon: ElementProps? = null,
  val leadingIcon: gg.telvavio.ui.Color? = null,
  val key: String = "",
  val animation: ActionHandler? = null,
  val textColor: gg.telvavio.ui.Icon2? = null,
  val borderColor: gg.telvavio.ui.Icon2? = null,
  val trailingIcon: gg.telvavio.ui.Color? = null,
  val selected: Boolean = false,
  val shape: Modifiers = NoShape,
  val tags: List<String> = emptyList(),
  val layout: ListItemData = ListItemData(),
  val extras: EmptyState2? = null,
)

/** The one shape a ChatSection holds by default, so sections without one stay equal by value. */
private val NoShape = Modifiers()
