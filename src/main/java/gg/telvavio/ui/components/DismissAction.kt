/*
 * Dismiss prompt data: title, description, optional avatar badge, buttons and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class DismissAction(
    val title: String,
    val description: String,
    val badge: Avatar?,
    val actions: List<ButtonSpec4>,
    val icon: Icon2?,
    val label: String,
) {
    init {
        // Construction throws IllegalArgumentException when an icon is set with a blank label.
        require(icon == null || label.isNotBlank()) { "An icon-only dismiss needs a label." }
    }
}
