/*
 * Immutable option entry where only label and value must be given; data-class equality compares
 * all eleven fields, defaults included.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionEntry(
    val label: String,
    val value: String,
    val widgetText: String = "",
    val widgetSuffix: String? = null,
    val isMultiline: Boolean = false,
    val hint: String = "",
    val description: String? = null,
    val customWidget: OptionControl? = null,
    val icon: Icon2? = null,
    val baseWidget: String = "",
    val required: Boolean = false,
)
