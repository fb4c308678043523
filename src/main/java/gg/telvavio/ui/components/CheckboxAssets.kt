/*
 * Names the two asset ids a checkbox draws: its box and its check mark.
 */
package gg.telvavio.ui.components

data class CheckboxAssets(
    val boxId: String = "checkbox",
    val checkId: String = "checkbox-check",
)
