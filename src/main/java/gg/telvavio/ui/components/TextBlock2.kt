/*
 * Text block with a private heading, a subtitle, a body and an optional footer.
 */
package gg.telvavio.ui.components

data class TextBlock2(
    private val heading: String,
    val subtitle: String,
    val body: String,
    val footer: String? = null,
)
