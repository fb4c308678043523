/*
 * Pairs a Row with an optional index and a nesting depth.
 */
package gg.telvavio.ui.components

internal data class SlotBinding(
    val slot: Row,
    val index: Int?,
    val depth: Int
)
