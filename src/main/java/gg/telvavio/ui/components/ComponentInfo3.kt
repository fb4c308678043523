/*
 * Immutable record of a component's descriptive fields and entries; every property must be
 * supplied.
 */
package gg.telvavio.ui.components

data class ComponentInfo3(
    val name: String,
    val title: String,
    val entries: List<ComponentCard2>,
    val index: Int,
    val url: String,
    val path: String,
    val description: String,
    val author: String
)
