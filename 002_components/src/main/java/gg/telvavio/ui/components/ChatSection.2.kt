/*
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
    private val index: Int,
    val title: String,
    val subtitle: String,
    val label: String,
    val enabled: Boolean,
    val visible: Boolean,
    val entries: List<ChatMessage>,
    val progress: TextValue<Float>,
    val normalColor: gg.telvavio.ui.Icon2?,
    val hoverColor: gg.telvavio.ui.Icon2?,
    val pressedColor: gg.telvavio.ui.Icon2?,
    val disabledColor: gg.telvavio.ui.Icon2?,
    val icon: ElementProps?,
    val leadingIcon: gg.telvavio.ui.Color?,
    val key: String,
    val animation: ActionHandler?,
    val textColor: gg.telvavio.ui.Icon2?,
    val borderColor: gg.telvavio.ui.Icon2?,
    val trailingIcon: gg.telvavio.ui.Color?,
    val selected: Boolean,
    val shape: Modifiers,
    val tags: List<String>,
    val layout: ListItemData,
    val extras: EmptyState2?
)
