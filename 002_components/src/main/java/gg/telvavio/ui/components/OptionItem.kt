/*
 * Value model for one selectable option; id, label, selected and icon are required, while a
 * disabled flag and an icon image (the case views' option rows read them) default to off and none.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class OptionItem(
    public val id: String,
    public val label: String,
    public val selected: Boolean,
    public val icon: Icon2,
    public val disabled: Boolean = false,
    public val iconAsset: String? = null,
)
