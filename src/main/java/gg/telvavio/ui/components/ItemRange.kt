/*
 * Holds the computed row and item window plus the sizes behind it.
 */
package gg.telvavio.ui.components

data class ItemRange(
    val firstIndex: Int,
    val lastIndex: Int,
    val firstOffset: Int,
    val lastOffset: Int,
    val columns: Int,
    val itemSize: Int,
    val viewSize: Int,
    val contentSize: Int,
)
