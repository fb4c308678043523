/*
 * Holds a menu entry's texts and icon; by default it is visible, enabled and not selected.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MenuItem2(
    val title: String,
    val subtitle: String,
    val icon: Icon2,
    val isSelected: Boolean = false,
    val isVisible: Boolean = true,
    val isEnabled: Boolean = true,
    val description: String? = null,
)
