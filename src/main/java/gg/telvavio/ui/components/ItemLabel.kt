/*
 * Holds a label's text, an enabled flag and a nullable subtitle.
 */
package gg.telvavio.ui.components

data class ItemLabel(
    val text: String,
    val enabled: Boolean,
    /** Optional subtitle; may be null. */
    val subtitle: String?
)
