/*
 * Rotates a gradient's stops around the unit range. The private blend helper computes the colors
 * of the new boundary stops at 0 and 1.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.DawnColor

/**
 * Rotates [stops] (normalized positions) by the fractional part of [f], wrapping positions around 1
 * and adding interpolated boundary stops at 0 and 1. With fewer than two stops or a whole-number [f]
 * (negatives too) the stops are returned as-is.
 */
fun interpolateStops(stops: List<ColorStop>, f: Float): List<ColorStop> {
  // Double modulo maps any f into the range [0, 1): f = -0.25 gives -0.25 % 1 + 1 = 0.75, and 0.75
  // % 1 = 0.75.
  val angle = ((f % 1f) + 1f) % 1f
  if (angle == 0f || stops.size < 2) return stops
  val sorted = stops.sortedBy { it.position }
  val head = if (sorted.first().position > 0f) listOf(sorted.first().copy(position = 0f)) else emptyList()
  val tail = if (sorted.last().position < 1f) listOf(sorted.last().copy(position = 1f)) else emptyList()
  val extended = head + sorted + tail

  // With angle 0.25 the seam is 0.75. A stop at 0.8 moves to 0.05, and a stop at 0.5 moves to
  // 0.75.
  val seam = 1f - angle
  val segment = extended
    .filter { it.position >= seam }
    .map { it.copy(position = (it.position - seam).coerceIn(0f, angle)) }
  val wrapped = extended
    .filter { it.position < seam }
    .map { it.copy(position = (it.position + angle).coerceIn(angle, 1f)) }

  // When stops share the seam position, the strict search yields the last of them and the
  // at-or-after search the first, so a hard edge keeps its colors at both ends.
  fun colorAt(position: Float, atOrAfter: Boolean): DawnColor {
    val idx = if (atOrAfter) extended.indexOfFirst { it.position >= position }
              else extended.indexOfFirst { it.position > position }
    if (idx == 0) return extended.first().color
    if (idx < 0) return extended.last().color
    val prev = extended[idx - 1]
    val next = extended[idx]
    if (!atOrAfter && prev.position == position) return prev.color
    val span = next.position - prev.position
    val blend = if (span <= 0f) 0f else ((position - prev.position) / span).coerceIn(0f, 1f)
    return prev.color.blend(next.color, blend)
  }

  return listOf(ColorStop(colorAt(seam, false), 0f)) +
    segment +
    wrapped +
    listOf(ColorStop(colorAt(seam, true), 1f))
}

/** Linear per-channel blend of two packed-ARGB colors. */
private fun DawnColor.blend(other: DawnColor, factor: Float): DawnColor = DawnColor(
  channel(this, other, factor, 24) or
    channel(this, other, factor, 16) or
    channel(this, other, factor, 8) or
    channel(this, other, factor, 0),
)

private fun channel(from: DawnColor, to: DawnColor, factor: Float, shift: Int): Long {
  // A channel of 0 blended toward 255 at factor 0.5 gives 127.5, truncated to 127. It is then
  // shifted back into place for the OR.
  val a = (from.argb ushr shift) and 0xFFL
  val b = (to.argb ushr shift) and 0xFFL
  return (a + (b - a) * factor).toLong().coerceIn(0, 255) shl shift
}
