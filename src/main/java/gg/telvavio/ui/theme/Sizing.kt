/*
 * Describes one button size step. It derives a clamped nine-slice spec from that step and snaps a
 * scale down so padded content stays at least 14 units.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor
import gg.telvavio.ui.NineSliceSpec

/**
 * Sizing token of one sprite: its size, four slice insets and fill.
 */
data class Sizing(
  val name: String,
  val width: Int,
  val height: Int,
  /** Top slice inset. */
  val top: Int,
  val bottom: Int,
  val left: Int,
  val right: Int,
  val fill: DawnColor,
  /** Spacing used by [snapToStep]; 0 disables snapping. */
  val gap: Int = 0,
  /** Number of scale steps; also bounds the lowest scale of [scaled] at 1/steps. */
  private val steps: Int = 1,
) {
  companion object

  /**
   * The nine-slice spec of this token on the "theme" slice, with [scale] clamped between
   * 1/steps and the upper end of [UiRanges.zoomRange].
   */
  fun scaled(scale: Float = 1f) = NineSliceSpec(
    "theme", name,
    sourceWidth = width, sourceHeight = height,
    sliceLeft = left, sliceTop = top, sliceRight = right, sliceBottom = bottom,
    scale = scale.coerceIn(1f / steps.coerceAtLeast(1), UiRanges.zoomRange.endInclusive),
  )

  /**
   * Steps [s] down in units of s/steps until the smaller of [minW] and [minH], minus twice the
   * gap at that scale, leaves at least 14.
   */
  fun snapToStep(s: Float, minW: Float, minH: Float): Float {
    // With no gap or a single step there is nothing to snap.
    if (gap <= 0 || steps <= 1) return s
    val wall = minOf(minW, minH)
    var rung = steps
    // With steps 4, gap 10, s 1 and wall 30, rung 4 leaves 10, so the loop moves to rung 3, which
    // leaves 15, giving 0.75. The result never drops below s/steps.
    while (rung > 1 && wall - 2f * gap * s * rung / steps < 14f) rung--
    return s * rung / steps
  }
}
