/*
 * Text fields, width and parent for a component, with strings defaulting to empty and the rest to
 * null.
 */
package gg.telvavio.ui.components

data class ComponentData(
    val parent: ComponentConfig? = null,
    val title: String = "",
    val width: Int? = null,
    val subtitle: String = "",
    val text: String = "",
    val hint: String = "",
)
