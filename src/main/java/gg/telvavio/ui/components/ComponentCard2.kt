/*
 * Describes one card as immutable data; only key, name, style and behavior must be given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Defaults leave the lists empty, description, summary, weight and both icons null, and
 * placeholder and caption as empty strings.
 */
data class ComponentCard2(
    val key: String,
    val name: String,
    val style: TextStyle2,
    val behavior: TextSpec,
    val actions: List<ListEntry> = emptyList(),
    val description: String? = null,
    val options: List<ComponentOption> = emptyList(),
    val weight: Float? = null,
    val placeholder: String = "",
    val summary: String? = null,
    val leadingIcon: Icon2? = null,
    val caption: String = "",
    val endIcon: Icon2? = null,
)
