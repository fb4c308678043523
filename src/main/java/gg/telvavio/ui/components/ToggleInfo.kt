/*
 * Holds a toggle's on state, label and description, all defaulting to off or empty.
 */
package gg.telvavio.ui.components

data class ToggleInfo(
    val enabled: Boolean = false,
    val label: String = "",
    val description: String = "",
)
