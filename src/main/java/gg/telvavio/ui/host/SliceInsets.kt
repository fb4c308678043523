/*
 * The four nine-slice insets of one button state's graphics, in atlas pixels, as the manifest's
 * slice object gives them.
 */
package gg.telvavio.ui.host

/**
 * Nine-slice insets of a button state.
 *
 * @property top Rows kept unscaled at the top
 * @property right Columns kept unscaled at the right
 * @property bottom Rows kept unscaled at the bottom
 * @property left Columns kept unscaled at the left
 */
data class SliceInsets(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int,
)
