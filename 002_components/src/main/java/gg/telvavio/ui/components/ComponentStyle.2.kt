/*
 * Carries display text, a weight, and enabled and visible flags for a component.
 */
package gg.telvavio.ui.components

data class ComponentStyle(
    val name: String,
    val label: String,
    val value: String,
    val subtitle: String?,
    val weight: Float,
    val enabled: Boolean,
    val visible: Boolean,
)
