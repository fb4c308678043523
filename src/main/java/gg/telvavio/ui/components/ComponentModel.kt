/*
 * Bundles a component's name, description, items and optional layout, appearance and palette
 * groups under a key.
 * Describes one UI component's key, texts, icons, optional style, action, tooltip and shortcut.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon
import gg.telvavio.ui.Icon2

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
    val name: String = "",
    val items: List<Item> = emptyList(),
    val kind: ItemScope = ItemScope.Library,
    val layout: ComponentGroup? = null,
    val appearance: OptionGroup? = null,
    val palette: Icon2? = null,
) {
    /**
     * True only when the subtitle has non-blank text that differs from the description.
     */
    val hasDistinctSubtitle get() =
        !subtitle.isNullOrBlank() && subtitle != description
}
