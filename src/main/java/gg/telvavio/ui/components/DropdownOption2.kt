/*
 * Describes one dropdown option; resolveIcon() prefers iconOverride's icon over the plain icon
 * field.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class DropdownOption2(
    val key: String,
    val label: String,
    val icon: Icon2? = null,
    val primary: Boolean = false,
    val iconOverride: OptionalIcon = OptionalIcon(),
) {
    fun resolveIcon(): OptionalIcon {
        // Optional icon resolution
        val specificIcon = iconOverride.icon
        // Null when neither is set.
        val icon = specificIcon ?: icon
        return OptionalIcon(icon)
    }
}
