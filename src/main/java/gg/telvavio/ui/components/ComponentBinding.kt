/*
 * Ties a key, label and hint to a required Icon2 value.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentBinding(
    val key: String,
    val label: String,
    val hint: String,
    val value: Icon2,
)
