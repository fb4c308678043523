/*
 * Bundles one run of text with optional styling; every flag defaults to false and every color or
 * icon to null.
 */
package gg.telvavio.ui

data class InlineText(
    val text: String,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val underline: Boolean = false,
    val visible: Boolean = false,
    val icon: Command? = null,
    val textColor: DawnColor? = null,
    val backgroundColor: DawnColor? = null,
    val enabled: Boolean = false,
    val borderColor: DawnColor? = null,
)
