/*
 * Identifies a resource by a namespace and a path string.
 */
package gg.telvavio.ui.components

data class ResourceKey(
    val namespace: String,
    val path: String
)
