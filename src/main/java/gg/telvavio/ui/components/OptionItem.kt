/*
 * Value model for one selectable option; id, label, selected and icon are required, while a
 * disabled flag and an icon image (the case views' option rows read them) default to off and none.
 * Option entry with display texts whose optional revert action is checked at construction.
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
    val title: String = "",
    val subtitle: String = "",
    val revertible: Boolean = false,
    val message: String? = null,
    val revertLabel: String = "",
    val revert: Icon2? = null,
) {
    /**
     * A non-null revert with a blank revertLabel throws IllegalArgumentException.
     */
    init { require(revert == null || revertLabel.isNotBlank()) { "revertLabel must be nonblank when revert is present" } }
}
