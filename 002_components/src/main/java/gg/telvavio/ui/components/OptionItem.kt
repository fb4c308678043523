/*
 * Value model for one selectable option; every field, including icon, is required.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class OptionItem(
    public val id: String,
    public val label: String,
    public val selected: Boolean,
    public val icon: Icon2
)
