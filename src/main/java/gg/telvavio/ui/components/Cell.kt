/*
 * One placed row card of a settings panel: the row and its position and size inside the panel's
 * scroll content, as AccountSettingsLayout's layoutRows computes it.
 */
package gg.telvavio.ui.components

/** [item] placed at [x], [y] with [width] and [height], in unscaled units of the scroll content. */
data class Cell(
    val item: ComponentConfig4,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
)
