/*
 * Immutable search-field settings; text and placeholder are required, and the rest default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextValue

/**
 * Defaults give an empty, enabled, not read-only field with maxLength and opacity unset;
 * leadingIcon may be null, trailingIcon may not.
 */
data class SearchFieldConfig(
    val text: String,
    val placeholder: TextValue<String>,
    val value: String = "",
    val enabled: TextValue<Boolean> = TextValue.Factory.literal(true),
    val readOnly: TextValue<Boolean> = TextValue.Factory.literal(false),
    val style: ComponentSlots2 = ComponentSlots2(),
    val iconName: String = "icon-search-prototype-light",
    val leadingIcon: Color? = Theme2.Palette.silver,
    val trailingIcon: Color = gg.telvavio.ui.Theme.default.textMuted,
    val maxLength: Int? = null,
    val opacity: Float? = null,
)
