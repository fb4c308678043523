/*
 * Holds the immutable settings for a checkbox group: its label and options, its bound checked and
 * numeric values, and its layout, tint, tooltip and style-class defaults. Variants come from the
 * data class copy.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.Spacing
import gg.telvavio.ui.TextValue

/**
 * Defaults give a compact, centered group with the label below.
 */
data class CheckboxGroup(
    val label: String,
    val items: List<Option2> = emptyList(),
    val checked: TextValue<Boolean> = TextValue.Factory.literal(false),
    val value: TextValue<Float> = TextValue.Factory.literal(0f),
    val padding: Spacing = Spacing(),
    val gap: Int = 3,
    val labelPosition: LabelPosition = LabelPosition.Below,
    val alignment: Alignment2 = Alignment2.Center,
    val layout: Layout = Layout.Compact,
    val tint: Color? = null,
    val tooltip: String? = null,
    val baseClass: String = "checkbox",
    val checkClass: String = "checkbox-check",
    val thumbClass: String = "scrollbar-thumb",
    val size: ButtonStyle2 = ButtonStyle2.PrimarySmall,
)
