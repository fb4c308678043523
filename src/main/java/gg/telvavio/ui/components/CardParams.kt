/*
 * Immutable values for a card; only title and description must be given, and everything else has a
 * default such as visible and not dimmed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class CardParams(
    val title: String,
    val description: String,
    val subtitle: String? = null,
    val isVisible: Boolean = true,
    val isDimmed: Boolean = false,
    val isSelected: Boolean = false,
    val isHighlighted: Boolean = false,
    val style: Icon2? = null,
    val actionText: String? = null,
    val artKey: String = ""
)
