/*
 * Per-block offset, size and corner weight for one skeleton card row.
 */
package gg.telvavio.ui.components

data class ItemInsets(
    val id: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val weight: Float
)
