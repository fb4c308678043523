/*
 * Section record with an index, its Cell rows, Tag3 tags and a total count.
 */
package gg.telvavio.ui.components

data class SectionData4(
    val index: Int,
    val rows: List<Cell>,
    val tags: List<Tag3>,
    val total: Int
)
