/*
 * Immutable state of a labeled field: identity, title, icon and optional texts.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class LabeledFieldState(
    val id: String,
    val title: String,
    val icon: Icon2,
    val selectable: Boolean = false,
    val subtitle: String? = null,
    val tooltip: String = "",
)
