/*
 * Describes one UI component's key, texts, icons, optional style, action, tooltip and shortcut.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class ComponentModel(
    val key: String,
    val title: String?,
    val label: String,
    val description: String,
    val hint: String,
    val subtitle: String?,
    val badge: String?,
    val icon: Icon?,
    val trailingIcon: Icon?,
    val style: ComponentStyle?,
    val action: String?,
    val tooltip: String?,
    val shortcut: String?,
) {
    /**
     * True only when the subtitle has non-blank text that differs from the description.
     */
    val hasDistinctSubtitle get() =
        !subtitle.isNullOrBlank() && subtitle != description
}
