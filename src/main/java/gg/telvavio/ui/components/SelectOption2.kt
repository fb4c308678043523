/*
 * Describes one select choice: its key, label, selection state and icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SelectOption2(
    val key: String,
    val label: String,
    val isSelected: Boolean = false,
    private val icon: IconOverride2 = IconOverride2(),
    private val fallbackIcon: Icon2? = null,
) {
    /**
     * A set override icon wins; otherwise fallbackIcon is used, which may also be null.
     */
    fun resolveIcon(): IconOverride2 = IconOverride2(icon.icon ?: fallbackIcon)
}
