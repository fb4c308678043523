/*
 * Bundles default integer layout sizes; callers override single values through named arguments or
 * copy() and keep the other defaults.
 */
package gg.telvavio.ui.components

data class LayoutMetrics3(
    val headerHeight: Int = 48,
    val panelWidth: Int = 280,
    val padding: Int = 12,
    val gap: Int = 8,
    val iconSize: Int = 6,
    val borderWidth: Int = 3,
    val cornerRadius: Int = 4,
    val rowHeight: Int = 12,
    val labelWidth: Int = 22,
    val tabWidth: Int = 24,
    val tabSpacing: Int = 6
) {
    /** The form the tag layout's tooltip gives it: the panel [targetWidth] wide. */
    constructor(targetWidth: Int) : this(panelWidth = targetWidth)

    /**
     * The alert tooltip's form: at most [tooltipMaxWidth] wide with [tooltipHorizontalPadding] inside,
     * [rowHeight] a line, a [headerHeight] headline and [sectionGap] under it; the least width and the
     * vertical padding have no counterpart here.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        tooltipMinWidth: Int, tooltipMaxWidth: Int, tooltipHorizontalPadding: Int, tooltipVerticalPadding: Int,
        rowHeight: Int, headerHeight: Int, sectionGap: Int,
    ) : this(
        headerHeight = headerHeight, panelWidth = tooltipMaxWidth, padding = tooltipHorizontalPadding, gap = sectionGap,
        rowHeight = rowHeight,
    )
}
