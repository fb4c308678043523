/*
 * Identifies an element and gives the insets renderCard subtracts for padding.
 */
package gg.telvavio.ui.components

data class ElementSpec(
    val id: String,
    val tag: String,
    val role: String,
    val styleClass: String?,
    val horizontalInset: Int,
    val verticalInset: Int,
)
