/*
 * A section with a heading and caption, whose rows are ChipData items in list order.
 */
package gg.telvavio.ui.components

data class Section3(
    val heading: String,
    val caption: String,
    val rows: List<ChipData>,
)
