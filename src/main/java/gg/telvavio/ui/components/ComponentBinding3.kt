/*
 * Immutable link from a source option to a string key, plus an enabled flag.
 */
package gg.telvavio.ui.components

data class ComponentBinding3(
    val source: ComponentOption,
    val key: String,
    val isEnabled: Boolean
)
