/*
 * Carries the display data for one account row. Checked, feedback and description may be literal
 * or bound values, and the row labels itself by key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

internal data class AccountRow(
    val key: String,
    val active: Boolean,
    val activeText: String,
    val icon: Icon2?,
    val secondaryIcon: Icon2?,
    val resetText: String,
    val checked: TextValue<Boolean>,
    val feedback: TextValue<String>,
    val description: TextValue<String>,
) : Labelled {
    override fun label(): String = key
}
