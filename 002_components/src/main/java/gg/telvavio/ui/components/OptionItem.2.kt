/*
 * Option entry with display texts whose optional revert action is checked at construction.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class OptionItem(val title: String, val subtitle: String, val revertible: Boolean,
    val message: String?, val revertLabel: String, val revert: Icon2?,
) {
    /**
     * A non-null revert with a blank revertLabel throws IllegalArgumentException.
     */
    init { require(revert == null || revertLabel.isNotBlank()) { "revertLabel must be nonblank when revert is present" } }
}
