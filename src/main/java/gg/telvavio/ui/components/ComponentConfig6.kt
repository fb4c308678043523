/*
 * Immutable configuration for a component: text fields, a typed value, an icon name, a color style
 * and its option groups.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextValue

/**
 * Only footer, tags and helpText have defaults, so callers may omit just those.
 */
data class ComponentConfig6(
    val id: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val values: TextValue<String>,
    val iconName: String,
    val style: Color,
    val tooltip: String,
    val placeholder: String,
    val groups: List<OptionGroup3>,
    val footer: String? = null,
    val tags: List<String> = emptyList(),
    val helpText: String? = null
)
