/*
 * Immutable named part with a type, string value and optional description.
 */
package gg.telvavio.ui.components

data class ComponentPart(
    val name: String,
    val type: ElementProps,
    val value: String,
    val description: String?
)
