/*
 * Bundles a component's parts, slots, behavior and state into one immutable value; only owner and
 * note may be null, and every property must be given at construction.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ComponentDefinition(
    val header: ComponentPart,
    val footer: ComponentPart,
    val body: ComponentPart,
    val items: List<ComponentPart>,
    val icon: ComponentPart,
    val label: String,
    val layout: SelectBox,
    val startSlot: Section3,
    val endSlot: Section3,
    val behavior: ButtonSpec3,
    val state: GalleryData,
    val owner: Icon2?,
    val tooltip: String,
    val parentNode: Icon2,
    val caption: String,
    val isVisible: Boolean,
    val note: String?
)
