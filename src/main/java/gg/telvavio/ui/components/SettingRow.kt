/*
 * Immutable description of one settings row: four texts, leading and trailing icons, and an
 * enabled state held as TextValue<Boolean>.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

data class SettingRow(
    val enabledState: TextValue<Boolean>,
    val label: String,
    val subtitle: String,
    val hint: String,
    val value: String,
    val leadingIcon: Icon2,
    val trailingIcon: Icon2,
)
