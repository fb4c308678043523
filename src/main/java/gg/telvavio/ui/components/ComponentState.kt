/*
 * Immutable data holder for a component's cards, options, optional label, display flags and
 * progress value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextValue

/**
 * Every field has a default, so ComponentState() is empty, unlabelled and hidden, with literal
 * progress 0.
 */
data class ComponentState(
    val items: List<CardParams> = emptyList(),
    val options: List<OptionItem2> = emptyList(),
    val label: String? = null,
    val visible: Boolean = false,
    val expanded: Boolean = false,
    val animated: Boolean = false,
    val highlighted: Boolean = false,
    val progress: TextValue<Float> = TextValue.Factory.literal(0.0f)
)
