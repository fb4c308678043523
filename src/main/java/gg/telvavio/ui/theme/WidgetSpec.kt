package gg.telvavio.ui.theme

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.DawnColor

/**
 * A resolved widget: its source [key], label, component kind, fill and stroke colors, size and tags.
 */
data class WidgetSpec(
    val key: String,
    private val label: String,
    val kind: Section,
    val fill: DawnColor,
    val stroke: DawnColor,
    val width: Double,
    val height: Double,
    val tags: List<String>,
)
