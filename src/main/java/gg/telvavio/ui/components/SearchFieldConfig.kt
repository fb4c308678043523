/*
 * Immutable search-field settings; text and placeholder are required, and the rest default.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Defaults give an empty, enabled, not read-only field with maxLength and opacity unset;
 * leadingIcon may be null, trailingIcon may not. [text] is the field's name: its props path and
 * the key its typed value is bound to (starting at [value]). A scale given wins over the one the
 * search widget is called with; the command is the action the field fires.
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
    val trailingIcon: Color = Theme2.Palette.themeText,
    val maxLength: Int? = null,
    val opacity: Float? = null,
    val scale: Float? = null,
    val command: Icon2? = null,
    val bordered: Boolean = true,
)

/** The field's props path: its name. */
val SearchFieldConfig.path: String get() = text

/** The icon colour: the leading icon's ([Theme2.Palette.auto] picks the theme's). */
val SearchFieldConfig.icon: Color? get() = leadingIcon

/** The text colour: the trailing icon's ([Theme2.Palette.themeText], the default, is the theme's input text colour). */
val SearchFieldConfig.color: Color get() = trailingIcon
