/*
 * Holds an action's key, title, reaction kind and optional tooltip.
 */
package gg.telvavio.ui.components

data class ActionDescriptor(
    val key: String,
    val title: String,
    val kind: Reaction,
    val tooltip: String?,
)
