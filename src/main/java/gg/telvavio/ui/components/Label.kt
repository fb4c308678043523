/*
 * Immutable text value with optional description and hint, both null when omitted.
 */
package gg.telvavio.ui.components

data class Label(
    val text: String,
    val description: String? = null,
    val hint: String? = null,
)
