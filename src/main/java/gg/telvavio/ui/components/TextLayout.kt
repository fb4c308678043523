/*
 * Result of fitText: line count, height, and a font size only when one was given.
 * Places a BubbleGroup at integer x and y coordinates.
 */
package gg.telvavio.ui.components

data class TextLayout(
    val lineCount: Int,
    val height: Int,
    /** Body font size the layout was measured at, if known. */
    val fontSize: Float? = null,
    val x: Int = 0,
    val y: Int = 0,
    val block: BubbleGroup = NoBubbles
)

/** The one empty group a TextLayout places by default, so layouts without a group stay equal by value. */
private val NoBubbles = BubbleGroup("", emptyList(), emptyList(), 0f, 0f)

