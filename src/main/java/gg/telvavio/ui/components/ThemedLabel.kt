/*
 * Holds a text-input theme, label strings, optional leading and trailing icons, an optional action
 * handler and attachments.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ThemedLabel(
    val theme: TextInputConfig,
    val label: String,
    val hint: String,
    val placeholder: String,
    val leadingIcon: Icon2?,
    val trailingIcon: Icon2?,
    val action: ActionHandler?,
    val items: List<Attachment>,
)
