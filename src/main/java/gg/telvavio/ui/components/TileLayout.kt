/*
 * Turns an item count, width, padding, theme and scroll position into an ItemRange naming the rows
 * and items to keep. layout picks a path by PromoCategory, and each path funnels into
 * computeLayout through layoutDefault or layoutWithSpacing, which set item size to a base offset
 * plus a spacing. computeLayout adds overscan around the scroll position and snaps the first row
 * to an even index. The object holds no state.
 */
package gg.telvavio.ui.components

object TileLayout {
    fun layout(
        count: Int,
        width: Int,
        padStart: Int,
        padEnd: Int,
        theme: ThemeContext,
        category: PromoCategory,
        featuredItem: Boolean,
        scrollOffset: Float,
    ): ItemRange {
        return when (category) {
            PromoCategory.Featured -> {
                // Featured items take the single-column row layout; other Featured items use the
                // standard grid with padEnd fixed at 16.
                if (featuredItem) layoutRow(count, width, padStart, theme, true, scrollOffset)
                else layoutStandard(count, width, padStart, 16, theme, scrollOffset)
            }

            PromoCategory.Partners -> layoutPartners(count, width, padStart, padEnd, theme, scrollOffset)
            PromoCategory.Standard -> layoutStandard(count, width, padStart, padEnd, theme, scrollOffset)
        }
    }

    fun layoutStandard(
        count: Int,
        width: Int,
        padStart: Int,
        padEnd: Int,
        theme: ThemeContext,
        scrollOffset: Float,
    ): ItemRange {
        // The theme-derived column width fills the startOffset slot, so item size is that width
        // plus 24, and the grid gap becomes the column count.
        return layoutDefault(
            count,
            scrollOffset,
            padStart.remainingWidth(padEnd),
            columnWidth(innerWidth(width).columnWidthFor(theme.gridGap()), theme),
            theme.gridGap(),
        )
    }

    fun layoutPartners(
        count: Int,
        width: Int,
        padStart: Int,
        padEnd: Int,
        theme: ThemeContext,
        scrollOffset: Float,
    ): ItemRange {
        // Same route as the standard layout, but with a fixed three-way split, tile height as base
        // offset and three columns.
        return layoutDefault(
            count,
            scrollOffset,
            padStart.remainingWidth(padEnd),
            tileHeight(innerWidth(width).columnWidthFor(3), theme),
            3,
        )
    }

    fun layoutRow(
        index: Int,
        width: Int,
        padStart: Int,
        theme: ThemeContext,
        featuredItem: Boolean,
        scrollOffset: Float,
    ): ItemRange {
        val layoutMetrics = buildLayoutMetrics(width, padStart, theme)
        // Non-featured rows step back one, floored at zero, so indexes 0 and 1 both give 0; the
        // result is passed on as the count.
        val position = if (featuredItem) index else (index - 1).coerceAtLeast(0)
        return layoutWithSpacing(
            position,
            scrollOffset,
            layoutMetrics.viewportSize,
            columnWidth(layoutMetrics.contentWidth, theme),
        )
    }

    fun layoutDefault(count: Int, scrollOffset: Float, viewSize: Int, startOffset: Int, columns: Int): ItemRange {
        return computeLayout(count, scrollOffset, viewSize, startOffset, startOffset + 24, columns)
    }

    fun layoutWithSpacing(
        count: Int,
        scrollOffset: Float,
        viewSize: Int,
        startOffset: Int,
        spacing: Int = 24,
    ): ItemRange {
        // Negative spacing clamps to 0, so item size never falls below the base offset.
        return computeLayout(count, scrollOffset, viewSize, startOffset, startOffset + spacing.coerceAtLeast(0), 1)
    }

    /**
     * Works out which rows to keep around the scroll position, with overscan on both sides
     * and the first row aligned to an even row.
     */
    private fun computeLayout(
        count: Int,
        scrollOffset: Float,
        viewSize: Int,
        startOffset: Int,
        itemSize: Int,
        columns: Int,
    ): ItemRange {
        // Inputs are floored at 1 so the divisions below never hit zero.
        val columnStep = columns.coerceAtLeast(1)
        val firstOffset = startOffset.coerceAtLeast(1)
        val itemStride = itemSize.coerceAtLeast(1)
        val visibleSize = viewSize.coerceAtLeast(1)
        val rows = count.pageCount(columnStep)
        // Every row but the last adds a full stride; the last adds only firstOffset.
        val contentSize = if (count <= 0 || rows <= 0) 0 else (rows - 1) * itemStride + firstOffset
        if (count <= 0 || rows <= 0) {
            return ItemRange(
                firstIndex = 0,
                lastIndex = 0,
                firstOffset = 0,
                lastOffset = 0,
                columns = columnStep,
                itemSize = itemStride,
                viewSize = visibleSize,
                contentSize = contentSize,
            )
        }

        // Ceiling division: view 250 with stride 100 gives 3 visible rows, and overscan is then
        // max(3, 3) = 3.
        val visibleRows = ((visibleSize + itemStride - 1) / itemStride).coerceAtLeast(1)
        val overscan = maxOf(3, visibleRows)
        val startRow = (
                (scrollOffset.coerceAtLeast(0f) / itemStride).toInt() - overscan
                ).coerceAtLeast(0)
        val rowAlignment = 2.coerceAtLeast(1)
        val keepRows = visibleRows + overscan * 2 + rowAlignment
        val alignedRow = startRow / rowAlignment * rowAlignment
        // Pull the start back so a full window fits: 20 rows, scroll 1000 gives startRow 7,
        // aligned 6, keepRows 11, start min(6, 9) = 6, end 17.
        val startIndex = alignedRow.coerceAtMost((rows - keepRows).coerceAtLeast(0))
        val endIndex = (startIndex + keepRows).coerceAtMost(rows)
        val firstItemOffset = startIndex * columnStep
        // Row bounds times columns give item offsets, with the last capped at count for a partly
        // filled final row.
        val lastItemOffset = (endIndex * columnStep).coerceAtMost(count)
        return ItemRange(
            firstIndex = startIndex,
            lastIndex = endIndex,
            firstOffset = firstItemOffset,
            lastOffset = lastItemOffset,
            columns = columnStep,
            itemSize = itemStride,
            viewSize = visibleSize,
            contentSize = contentSize,
        )
    }
}
