/*
 * Bundles a component's name, description, items and optional layout, appearance and palette
 * groups under a key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentModel(
    val name: String,
    val description: String,
    val items: List<Item>,
    val kind: ItemScope,
    val layout: ComponentGroup?,
    val appearance: OptionGroup?,
    val palette: Icon2?,
    val key: String
)
