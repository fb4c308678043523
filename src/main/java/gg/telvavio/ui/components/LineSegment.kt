/*
 * One tag chip placed by the tag layout: the measured chip (TextLayout2) at its x, y in the group.
 */
package gg.telvavio.ui.components

/** A tag name as the tag layout calls it: one [Tag2]. */
typealias TagData = Tag2

/**
 * A placed chip: its [tag] (the overflow chip when [bold]), its box at [x], [y], [width] by
 * [height], its [text], and the label's and icon's boxes inside it.
 */
data class LineSegment(
    val tag: Tag2,
    val bold: Boolean,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val text: String,
    val labelX: Int,
    val labelY: Int,
    val labelWidth: Int,
    val labelHeight: Int,
    val iconX: Int,
    val iconY: Int,
    val iconSize: Int,
)
