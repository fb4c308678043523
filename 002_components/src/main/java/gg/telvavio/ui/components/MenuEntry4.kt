/*
 * Immutable menu entry pairing two labels, each with its own ChatSection action; it starts
 * unselected with no icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuEntry4(
    val label: String,
    val description: String,
    val primary: TextLabel,
    val secondary: TextLabel,
    val primaryAction: ChatSection,
    val secondaryAction: ChatSection,
    val selected: Boolean = false,
    val icon: Icon2? = null,
)
