/*
 * Per-side border value with a shared all-default constant.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/** Per-side border widths and color. [isNone] when equal to the all-default border. */
data class Border2(
  val top: Float = 0f,
  val right: Float = 0f,
  val bottom: Float = 0f,
  val left: Float = 0f,
  val color: DawnColor = DawnColor.Transparent,
) {
  /**
   * Data-class equality compares all widths and the color.
   */
  val isNone: Boolean get() = this == None

  /** As a shadow: x offset, y offset, blur and spread. */
  val x: Float get() = top
  val y: Float get() = right
  val blur: Float get() = bottom
  val spread: Float get() = left

  /** A shadow of [offsetX], [offsetY] and [blur] with no spread. */
  constructor(offsetX: Float, offsetY: Float, blur: Float, color: DawnColor) : this(offsetX, offsetY, blur, 0f, color)

  companion object {
    val None = Border2()
  }
}
