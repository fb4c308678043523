/*
 * Supplies fixed particle placements and color helpers: channel blending, alpha replacement and
 * staggered grid positions.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color

object ParticleField {
  data class Particle(val x: Float, val y: Float, val phase: Float, val scale: Float)

  private val defaultColor = Color(0xFF0B0F16)

  val particles: List<Particle> = listOf(
    Particle(28f, 24f, -14f, 1.00f),
    Particle(89f, 34f, 9f, 0.86f),
    Particle(137f, 27f, -4f, 1.08f),
    Particle(59f, 89f, 12f, 0.92f),
    Particle(107f, 78f, -9f, 1.04f),
    Particle(172f, 86f, 16f, 0.90f),
  )

  /**
   * Blends toward the fixed default color at a fixed fraction.
   */
  fun blend(from: Color, to: Color = defaultColor): Color {
    return blend(from, to, 0.78f)
  }

  fun withAlpha(color: Color): Color {
    return Color((0x4D000000L) or (color.argb and 0x00FFFFFFL))
  }

  // Staggered grid: every other row is shifted by half a step.
  fun gridPositions(maxX: Int, maxY: Int, step: Int, size: Int): List<Pair<Int, Int>> = buildList {
    // Centers a size-wide item in its step, shifted half a step up; step 20 and size 10 give -5.
    var y = (step - size) / 2 - step / 2
    var row = 0
    while (y < maxY) {
      // Even rows start half a step further left, producing the stagger.
      var x = (step - size) / 2 - if (row % 2 == 1) 0 else step / 2
      while (x < maxX) {
        add(x to y)
        x += step
      }
      y += step
      row++
    }
  }

  fun blend(from: Color, to: Color, fraction: Float): Color {
    fun channel(shift: Int): Long {
      // Interpolates linearly, truncates, then clamps to 0..255 so fractions outside 0..1 stay
      // valid.
      return (extractChannel(from.argb, shift) + (extractChannel(to.argb, shift) - extractChannel(from.argb, shift)) * fraction).toLong().coerceIn(0, 255)
    }

    // Output is always opaque; input alphas are ignored.
    return Color((0xFF000000L) or (channel(16) shl 16) or (channel(8) shl 8) or channel(0))
  }

  private fun extractChannel(argb: Long, shift: Int): Float {
    return ((argb shr shift) and 0xFF).toFloat()
  }
}
