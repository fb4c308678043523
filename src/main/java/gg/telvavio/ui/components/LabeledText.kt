/*
 * Labeled text record whose content is a TextValue<String>; only the tooltip may be null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextValue

data class LabeledText(
    val name: String,
    val label: String,
    val content: TextValue<String>,
    val hint: String,
    val style: Color,
    val tooltip: String?
)
