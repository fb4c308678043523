/*
 * Immutable property bundle where only id, index, title, style and action are required and every
 * other field has a default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * By default the widget is visible and enabled, and entries and weights are empty; copy() changes
 * single fields.
 */
data class WidgetProps(val id: String, val index: Int, val title: String, val style: TextStyle2,
                       val entries: List<ListEntry> = emptyList(), val subtitle: String? = null,
                       val action: TextSpec, val tooltip: String? = null, val visible: Boolean = true,
                       val scale: Float? = null, val hint: String? = null, val enabled: Boolean = true,
                       val weights: List<Double> = emptyList(), val primaryTarget: Icon2? = null,
                       val footer: String = "", val secondaryTarget: Icon2? = null)
