/*
 * Item with display texts whose optional restore action is checked at construction.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class RestorableItem(val title: String, val subtitle: String, val message: String,
    val details: String, val restoreLabel: String, val restore: Icon2?,
) {
    /**
     * A non-null restore with a blank restoreLabel throws IllegalArgumentException.
     */
    init { require(restore == null || restoreLabel.isNotBlank()) { "restoreLabel must be nonblank when restore is present" } }
}
