package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * A named toggle option with an optional icon.
 */
data class ToggleOption(
    val label: String,
    val key: String,
    val enabled: Boolean,
    val icon: Icon2?,
)
