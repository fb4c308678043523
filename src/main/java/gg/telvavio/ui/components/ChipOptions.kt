/*
 * Chip texts and flags; compact and dismissible default to false.
 */
package gg.telvavio.ui.components

data class ChipOptions(
    val title: String,
    val description: String,
    val primary: Boolean,
    val compact: Boolean = false,
    val dismissible: Boolean = false,
)
