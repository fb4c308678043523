/*
 * Holds a section's rows, segments, options, icons and texts as immutable data; no field has a
 * default, so every one must be passed.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentSection2(
    val title: String,
    val rows: List<ItemDescriptor>,
    val segments: List<ComponentSlot>,
    val options: List<PanelSpec2>,
    val collapsible: Boolean,
    val subtitle: String,
    val icon: Icon2?,
    val label: String,
    val trailingIcon: Icon2?,
    val hint: String,
    val tooltip: String?,
)
