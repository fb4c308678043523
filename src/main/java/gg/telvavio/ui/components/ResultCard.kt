/*
 * Carries everything one result card displays as an immutable data-class value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

/**
 * The first eight strings are required; the rest default, with enabled false and both item lists
 * empty.
 */
data class ResultCard(
    val title: String,
    val subtitle: String,
    val author: String,
    val url: String,
    val imageUrl: String,
    val thumbnailUrl: String,
    val badge: String,
    val label: String,
    val icon: TextValue<String> = TextValue.literal(""),
    val secondaryLabel: String? = null,
    val caption: String = "",
    val footer: String = "",
    val enabled: Boolean = false,
    val items: List<TitledItem> = listOf(),
    val secondaryItems: List<TitledItem> = listOf()
)
