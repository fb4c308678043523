/*
 * One placed slot of a header row: its left edge, top edge and width, in whole pixels.
 * LayoutCalculator places the row's slots, separator, button, subtitle and actions as these.
 */
package gg.telvavio.ui.components

/** A slot at ([x], [y]) that is [width] wide. */
data class LayoutSlot(val x: Int, val y: Int, val width: Int)

/** Width over height of an image of [width] × [height] pixels (both above zero). */
internal fun aspectRatio(width: Int, height: Int): Float = width.toFloat() / height.toFloat()
