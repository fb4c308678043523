/*
 * Collects layout properties through setters and passes them to GridLayout in build. Unset
 * properties keep their initial field values. Each build call reads the current fields, so the
 * builder can be changed and built again.
 */
package gg.telvavio.ui

/** Builds a [GridLayout]. */
public class LayoutBuilder internal constructor() {
  private var mode = LayoutMode.Absolute
  private var weight = 0f
  private var visible = false
  private var padding = Padding()
  private var count = 1
  private var wrap = false
  /**
   * Both size bounds start as a literal zero.
   */
  private var minSize: Bindable<Float> = Bindable.literal(0f)
  private var maxSize: Bindable<Float> = Bindable.literal(0f)
  private var clip = false

  public fun setMode(mode: LayoutMode) { this.mode = mode }
  public fun setWeight(weight: Float) { this.weight = weight }
  public fun setWrap(wrap: Boolean) { this.wrap = wrap }
  public fun setMinSize(minSize: Bindable<Float>) { this.minSize = minSize }
  public fun setMaxSize(maxSize: Bindable<Float>) { this.maxSize = maxSize }
  public fun setClip(clip: Boolean) { this.clip = clip }
  /**
   * The horizontal value pads left and right, and the vertical value pads top and bottom.
   * setPadding(4, 2.5) stores Padding(4, 2.5, 4, 2.5), and a negative value throws from Padding.
   */
  public fun setPadding(horizontal: Number, vertical: Number) {
    val x = horizontal.toFloat(); val y = vertical.toFloat()
    padding = Padding(x, y, x, y)
  }

  /** Builds the accumulated [GridLayout], applying defaults for unset properties. */
  public fun build(): GridLayout = GridLayout(mode, weight, visible, padding, count, wrap, minSize, maxSize, clip)
}
