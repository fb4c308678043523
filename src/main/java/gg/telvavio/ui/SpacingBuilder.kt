/*
 * Mutable counterpart of Spacing with the same per-side defaults; build snapshots the current four
 * sides, so the builder can keep changing and build again.
 */
package gg.telvavio.ui

class SpacingBuilder {
    private var top: Dimension = Dimension.Pixels(0f)
    private var right: Dimension = Dimension.Pixels(0f)
    private var bottom: Dimension = Dimension.Ratio(0f)
    private var left: Dimension = Dimension.Ratio(0f)

    fun setTop(value: Dimension) { top = value }
    fun setRight(value: Dimension) { right = value }
    fun setBottom(value: Dimension) { bottom = value }
    fun setLeft(value: Dimension) { left = value }

    fun build(): Spacing = Spacing(top, right, bottom, left)
}
