package gg.telvavio.ui.components

import gg.telvavio.ui.Color

/**
 * A selectable option with a display label, optional description and
 * nested child options.
 */
data class OptionNode(
    val label: String,
    val value: String,
    val description: String? = null,
    val kind: Color = ColorPalette3.themeColor18,
    val children: List<OptionNode> = emptyList(),
    val expanded: Boolean = false
)
