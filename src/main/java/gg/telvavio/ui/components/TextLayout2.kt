/*
 * Record of a measured tag chip, built by the tag layout: its tag, whether it is the overflow chip,
 * its size and text, and the label's and icon's boxes inside it (fields named as the tag layout
 * reads them).
 */
package gg.telvavio.ui.components

internal data class TextLayout2(
    val tag: Tag2,
    val bold: Boolean,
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
