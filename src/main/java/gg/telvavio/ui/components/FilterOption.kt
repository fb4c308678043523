/*
 * Holds one filter link, several of which make up ListSection.links.
 */
package gg.telvavio.ui.components

/**
 * Two options are equal only when all four fields match.
 */
data class FilterOption(
    val key: String,
    val label: String,
    val url: String,
    val selected: Boolean
)
