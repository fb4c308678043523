/*
 * Sizes a component with optional icons. The enabled and visible flags default to false.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LayoutSpec(
    val width: Int,
    val height: Int,
    val padding: Int,
    val leadingIcon: Icon2? = null,
    val trailingIcon: Icon2? = null,
    val enabled: Boolean = false,
    val visible: Boolean = false,
)
