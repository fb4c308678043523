/*
 * Holds one widget's full description. It carries its name and text, nested sections, selectable
 * choices, pixel size, color and font strings, optional icons and a text-valued opacity. No field
 * has a default, so every value must be given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

internal data class WidgetSpec(
    val name: String,
    val description: String,
    val items: List<Section>,
    val key: String,
    val label: String,
    val leadingIcon: Icon2?,
    val trailingIcon: Icon2?,
    val choices: List<Choice>,
    val width: Int,
    val height: Int,
    val backgroundColor: String,
    val borderColor: String,
    val textColor: String,
    val hoverColor: String,
    val tooltip: String?,
    val badge: Icon2?,
    val opacity: TextValue<Float>,
    val font: String,
    val iconName: String,
    val overlay: Icon2?,
    val footer: Icon2?
)
