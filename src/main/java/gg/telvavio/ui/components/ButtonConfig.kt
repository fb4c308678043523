/*
 * Describes a button: four required texts, selection and disabled flags, optional icons and
 * labels, and up to three actions, each paired with its own visibility value, plus an optional
 * status toggle.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * Every visibility defaults to a literal true, so an action shows unless the caller passes another
 * value.
 */
data class ButtonConfig(
    val title: String,
    val subtitle: String,
    val primaryText: String,
    val secondaryText: String,
    val selected: Boolean = false,
    val disabled: Boolean = false,
    val leadingIcon: String? = null,
    val trailingIcon: String? = null,
    val badge: String? = null,
    val caption: String? = null,
    val primaryAction: Icon2? = null,
    val primaryVisible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val note: String? = null,
    val secondaryAction: Icon2? = null,
    val secondaryVisible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val hint: String? = null,
    val tertiaryAction: Icon2? = null,
    val tertiaryVisible: TextValue<Boolean> = TextValue.Factory.literal(true),
    val status: ToggleBinding? = null,
)
