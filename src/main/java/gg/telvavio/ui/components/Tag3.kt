/*
 * A group heading of a settings panel: the group's name (for its id), its label and its y inside
 * the panel's scroll content.
 */
package gg.telvavio.ui.components

/** The heading of group [name], shown as [label] at [y]. */
data class Tag3(
    val name: String,
    val label: String,
    val y: Int,
)
