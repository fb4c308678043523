/*
 * Holds item indices with grid column and row counts; spacing defaults to 10.
 */
package gg.telvavio.ui.components

internal data class GridLayout(
    val indices: List<Int>,
    val columns: Int,
    val rows: Int,
    val wrap: Boolean,
    val spacing: Int = 10,
    val compact: Boolean = false,
)
