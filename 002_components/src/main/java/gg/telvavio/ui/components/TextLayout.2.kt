/*
 * Places a BubbleGroup at integer x and y coordinates.
 */
package gg.telvavio.ui.components

internal class TextLayout(
    val x: Int,
    val y: Int,
    val block: BubbleGroup
)
