/*
 * Holds per-side padding, rejects negative values at construction and sums opposite sides into
 * totals.
 */
package gg.telvavio.ui

/** Four non-negative padding values, defaulting every side to zero. */
public data class Padding(
  val left: Float = 0f,
  val top: Float = 0f,
  val right: Float = 0f,
  val bottom: Float = 0f,
) {
  init {
    // NaN also fails these comparisons, so it throws too.
    require(left >= 0f && top >= 0f && right >= 0f && bottom >= 0f) {
      "Layout padding must be non-negative."
    }
  }

  public val horizontal: Float get() = left + right
  public val vertical: Float get() = top + bottom
}
