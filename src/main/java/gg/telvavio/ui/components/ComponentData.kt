/*
 * Text fields, width and parent for a component, with strings defaulting to empty and the rest to
 * null. As a stylesheet text role (ComponentStyleResolver) it also carries a paint, font, scale,
 * text case, toggle and alignment.
 */
package gg.telvavio.ui.components

data class ComponentData @JvmOverloads constructor(
    val parent: ComponentConfig? = null,
    val title: String = "",
    val width: Int? = null,
    val subtitle: String = "",
    val text: String = "",
    val hint: String = "",
    val paint: ComponentRef? = null,
    val font: String? = null,
    val scale: Int? = null,
    val textCase: String? = null,
    val toggle: String? = null,
    val alignment: String? = null,
)
