/*
 * Immutable card model: id and title are mandatory, and every other field has a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * As a data class, equals and copy cover all fifteen fields, including hidden and pinned, while
 * verified is nullable and so has three states.
 */
data class Card(
    val id: String,
    val title: String,
    val subtitle: String = "",
    val icon: Icon2? = null,
    val thumbnail: TagGroup? = null,
    val badge: String? = null,
    val style: CardStyle = CardStyle.Default,
    val links: List<LinkItem> = emptyList(),
    val footer: String? = null,
    val pinned: Boolean = false,
    val caption: String? = null,
    val verified: Boolean? = null,
    val avatar: Icon2? = null,
    val tag: String? = null,
    val hidden: Boolean = false
)
