/*
 * Clipper's call forms of a drop shadow (a theme Border2 read as x, y, blur, spread): its offsets
 * under Clipper's names and a copy under them.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.theme.Border2

/** The shadow's x offset. */
val Border2.offsetX: Float get() = x

/** The shadow's y offset. */
val Border2.offsetY: Float get() = y

/** A copy of the shadow with [offsetX], [offsetY], [blur] and [spread]; the colour is kept. */
fun Border2.copy(offsetX: Float = x, offsetY: Float = y, blur: Float = this.blur, spread: Float = this.spread): Border2 =
    Border2(offsetX, offsetY, blur, spread, color)
