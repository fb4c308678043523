/*
 * Dialog text whose cancelLabel is null unless one is passed.
 */
package gg.telvavio.ui.components

data class DialogText(
    private val header: String,
    private val message: String,
    val confirmLabel: String,
    val cancelLabel: String? = null
)
