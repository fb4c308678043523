/*
 * Describes a title bar status. Construction throws IllegalArgumentException when a dismissIcon is
 * given without a non-blank dismissLabel.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TitleBarStatus(
    val title: String,
    val icon: Icon2,
    val dismissible: Boolean = true,
    val dismissIcon: Icon2? = null,
    val dismissLabel: String = ""
) {
    init {
        require(dismissIcon == null || dismissLabel.isNotBlank()) { "A dismissible title bar status needs a dismissLabel." }
    }
}
