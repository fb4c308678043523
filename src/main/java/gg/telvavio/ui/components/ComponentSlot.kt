/*
 * Pairs a SelectBox with its index and selected flag as immutable data.
 */
package gg.telvavio.ui.components

data class ComponentSlot(
    val target: SelectBox,
    val index: Int,
    val selected: Boolean,
)
