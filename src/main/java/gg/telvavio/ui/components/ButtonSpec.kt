/*
 * Immutable spec whose twelve fields have no defaults, so each construction passes every value;
 * the five nullable icons may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class ButtonSpec(
    val label: String,
    val labelIcon: Icon2?,
    val disabled: Boolean,
    val floatRange: TextValue<Float>,
    val hoverIcon: Icon2?,
    val text: String,
    val tooltip: String,
    val backIcon: Icon2?,
    val labelTooltip: String,
    val icon: Icon2?,
    val extraDescription: String,
    val actionIcon: Icon2?,
)
