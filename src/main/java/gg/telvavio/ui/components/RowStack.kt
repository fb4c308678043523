/*
 * Each row adds 12: padding 4 with rows 20 and 30 gives 94.
 */
package gg.telvavio.ui.components

data class RowStack(val topPadding: Int, val rowHeights: List<Int>) {
    fun measureHeight(): Int = 16 + topPadding + rowHeights.sumOf { it + 12 }

    /** The first value under the name NavCardLayoutKt's price layout reads it by: the buy control's width. */
    val primaryWidth: Int get() = topPadding
}
