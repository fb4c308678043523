/*
 * Immutable pair of a name and its Icon2 value; equality compares both fields.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class NamedValue(
    val name: String,
    val value: Icon2,
)
