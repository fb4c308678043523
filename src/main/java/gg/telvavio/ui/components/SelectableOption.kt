package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * One keyed choice with its display label, selected state and optional icon.
 */
data class SelectableOption(
    val key: String,
    val label: String,
    val selected: Boolean,
    val icon: Icon2?,
)
