/*
 * Holds a component's path plus an optional title, null by default.
 */
package gg.telvavio.ui.components

data class ComponentSpec(
    val path: String,
    val title: String? = null,
)
