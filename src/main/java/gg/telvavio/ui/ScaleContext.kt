/*
 * Keeps a scope scale, which is 1 when none is set; withScale sets it around a block and unscale
 * divides by it.
 */
package gg.telvavio.ui

import kotlin.math.abs

/** Holds the scale of the scope currently being placed. */
public object ScaleContext {
  private val scaleStack = ThreadLocalHolder<Float>()

  /** Scale of the current scope, `1.0f` by default. */
  public fun scale(): Float = scaleStack.get() ?: 1f

  /** Divides [value] by the current scale. */
  public fun unscale(value: Float): Float = value / scale()

  /** Runs [block] with [scale] as the scope scale and restores the previous scale afterward. */
  public fun <T> withScale(scale: Float, block: () -> T): T {
    val previous = scaleStack.get()
    // A scale that is not finite, or is zero or negative, is stored as 1.
    scaleStack.set(scale.takeIf { it.isFinite() && it > 0f } ?: 1f)
    try {
      return block()
    } finally {
      // This runs even when block throws, and restores the outer scale or the unset default.
      scaleStack.set(previous)
    }
  }
}
