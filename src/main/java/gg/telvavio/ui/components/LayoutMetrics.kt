/*
 * Derives fixed-offset row positions from a size: width 400, height 60 and side width 100 give
 * trailingX 344, leftX 228 and topY 10.
 */
package gg.telvavio.ui.components

import kotlin.ranges.coerceAtLeast

internal class LayoutMetrics(width: Int, height: Int, sideWidth: Int = 100) {
    val trailingX = width - 16 - 40
    val leftX = trailingX - 16 - sideWidth
    val topY = (height - 40) / 2
    val innerTopY = (height - 48) / 2
    /**
     * Kept at 1 or more when the row is too narrow.
     */
    val panelWidth = (leftX - 16 - 80).coerceAtLeast(1)

    /** The text column's width, [panelWidth] under the card's name. */
    val contentWidth get() = panelWidth

    /** The top of the row's 40-high buttons, [topY]. */
    fun center() = topY
}
