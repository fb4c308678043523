/*
 * Bundles the data for one chat message: its text and hover text, its position and avatar size,
 * and optional flags and styling that default to off, empty or null. The failure field holds a
 * list of positioned icons.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class ChatMessage(
    val text: String,
    val hover: String,
    val x: Int,
    val y: Int,
    val avatarSize: Int,
    val active: Boolean = false,
    val iconName: String = "",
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
