/*
 * Holds immutable grid container settings, and its constructor rejects values the grid cannot use.
 */
package gg.telvavio.ui

/**
 * Grid container layout: cells are placed on a fixed number of columns.
 *
 * @param sizeMode Sizing mode of the container.
 * @param gap Space between adjacent grid cells (>= 0).
 * @param wrap Whether the grid wraps cells (default: false).
 * @param padding Edge insets of the container.
 * @param columns Number of columns (>= 1).
 * @param autoFlow Whether to automatically arrange children into grid cells (default: false).
 * @param startSpacing Spacing before the first row.
 * @param endSpacing Spacing after the last row.
 * @param clipped Whether to clip rendering to the container's bounds (default: false).
 * @param collapseInactive Whether inactive children take no room in a row or column (default: false).
 */
public data class GridLayout(
    val sizeMode: LayoutMode = LayoutMode.Absolute,
    val gap: Float = 0f,
    val wrap: Boolean = false,
    val padding: Padding = Padding(),
    val columns: Int = 1,
    val autoFlow: Boolean = false,
    val startSpacing: Bindable<Float> = Bindable.literal(0f),
    val endSpacing: Bindable<Float> = Bindable.literal(0f),
    val clipped: Boolean = false,
    val collapseInactive: Boolean = false,
) {
    /**
     * The checks run on every construction, including data-class copy(), and throw
     * IllegalArgumentException. GridLayout(columns = 0) fails, and so does a NaN gap, because NaN
     * >= 0f is false.
     */
    init {
        require(gap >= 0f) { "Layout gap must be non-negative." }
        require(columns >= 1) { "Grid layout requires at least one column." }
    }
}
