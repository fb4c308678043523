/*
 * Holds a label's display data, namely texts, tint, badge, tags and a value, plus lengthMapper,
 * which maps a float to an IconSlot.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.IconSlot
import gg.telvavio.ui.TextValue

private class LabelSpec(
    val key: String,
    val title: String,
    val subtitle: String?,
    val description: String,
    val value: TextValue<String>,
    val hint: String?,
    val tint: Color,
    val badge: String?,
    val tags: List<String>,
    val lengthMapper: (Float) -> IconSlot,
    val label: String? = null,
)
