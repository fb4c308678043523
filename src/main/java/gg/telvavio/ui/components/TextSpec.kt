/*
 * Title with an optional subtitle; description is private and defaults to empty.
 */
package gg.telvavio.ui.components

data class TextSpec(
    val title: String,
    val subtitle: String? = null,
    private val description: String = "",
)
