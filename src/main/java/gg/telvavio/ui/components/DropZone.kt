/*
 * Drop target state, inactive by default, with preset placeholder text.
 */
package gg.telvavio.ui.components

data class DropZone(
    val active: Boolean = false,
    val placeholder: String = "Drop to add content",
    val caption: String = ""
)
