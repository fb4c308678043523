/*
 * Lays out a header row of slots with an optional trailing button, then a subtitle line and an
 * actions area, and returns every position in a RowLayout. The whole row is measured first: if it
 * fits beside a 280-wide search field and a 24 gap, it is right-aligned on one line at y 12;
 * otherwise it starts at x 0, y 84 and wraps into 56-high lines. Where the row ends decides where
 * everything below it goes.
 */
package gg.telvavio.ui.components

object LayoutCalculator {
    fun computeLayout(
        width: Int,
        rowWidths: List<Int>,
        extraWidths: List<Int>,
        wide: Boolean,
        padding: Int,
        showExtras: Boolean,
        extraWidth: Int,
    ): RowLayout {
        val max = width.coerceAtLeast(1)
        // When slots exist, the button also needs a 12 gap and 14 for the separator; with no slots
        // it takes only its own width, and a negative width counts as zero.
        val extraTotal = if (extraWidth > 0 && rowWidths.isNotEmpty()) 12 + 14 + extraWidth else extraWidth.coerceAtLeast(0)
        val rowTotal = rowWidths.sum() + 12 * (rowWidths.size - 1).coerceAtLeast(0) + extraTotal
        // True when the whole row fits beside a search field at least 280 wide.
        val canFitSingle = rowTotal + 280 + 24 <= max
        // For example, width 800 with slots 100 and 120 and a 90 button gives 220 + 12 + 116 =
        // 348; 348 + 304 fits in 800, so the row starts at x 452.
        var startX = if (canFitSingle) (max - rowTotal) else 0
        var startY = if (canFitSingle) 12 else 84
        var x = startX
        var y = startY
        // Place the slots left to right, wrapping to a new line when one would overflow.
        val slots = rowWidths.map { w ->
            val cw = w.coerceAtMost(max)
            if (x > 0 && x + cw > max) {
                x = 0
                y += 56
            }
            val slot = LayoutSlot(x, y, cw)
            x += cw + 12
            slot
        }
        val buttonSlot = if (extraWidth > 0) {
            val safeWidth = extraWidth.coerceAtMost(max)
            // x already includes the 12 gap after the last slot, so the separator sits at x and
            // the button 14 further on; in the example, 710 + 90 = 800 just fits.
            if (slots.isNotEmpty() && x - 12 + 12 + 14 + safeWidth <= max) {
                val separator = LayoutSlot(x - 12 + 12, y, 2)
                val button = LayoutSlot(x - 12 + 12 + 14, y, safeWidth)
                separator to button
            } else {
                if (slots.isNotEmpty()) {
                    x = 0
                    y += 56
                }
                null to LayoutSlot(x, y, safeWidth)
            }
        } else null to null
        val (separatorSlot, rightSlot) = buttonSlot
        // A single-line or empty row reserves a fixed 84.
        val rowBottom = if (!canFitSingle && (slots + listOfNotNull(rightSlot)).isNotEmpty()) y + 56 + 4 else 12 + 60 + 12
        val minPanelY = if (wide) 40 + 40 + 20 else 0
        val top = maxOf(rowBottom, minPanelY)
        val contentTop = top + padding.coerceAtLeast(0)
        return if (showExtras) {
            val actionsWidth = (extraWidths.sum() + 10 + 6 * (extraWidths.size - 1).coerceAtLeast(0)).coerceIn(1, max)
            // When stacked, the actions field spans the full width 68 below contentTop; otherwise
            // it is right-aligned and at most 620 wide.
            val stacked = actionsWidth + 24 + 280 > max
            val actionsFieldWidth = if (stacked) max else (max - actionsWidth - 24).coerceAtMost(620)
            val actionsSlot = LayoutSlot(if (stacked) 0 else max - actionsFieldWidth, contentTop + if (stacked) 68 else 6, actionsFieldWidth)
            val subtitleSlot = LayoutSlot(0, top, max)
            val searchWidth = if (canFitSingle) max - rowTotal - 24 else max
            val extraSlots = extraWidths.map { LayoutSlot(0, contentTop, it) }
            val contentBottom = maxOf(contentTop + 56, actionsSlot.y + 44) + 12 + 8
            RowLayout(searchWidth, slots, rightSlot, separatorSlot, subtitleSlot, extraSlots, actionsSlot, contentBottom, actionsWidth)
        } else {
            val extraSlots = extraWidths.map { LayoutSlot(0, contentTop, it.coerceAtMost(max)) }
            val actionsSlot = LayoutSlot(0, contentTop + 68, max)
            RowLayout(
                searchWidth = if (canFitSingle) max - rowTotal - 24 else max,
                slots = slots,
                rightSlot = rightSlot,
                leftSeparatorSlot = separatorSlot,
                subtitleSlot = LayoutSlot(0, top, max),
                extraSlots = extraSlots,
                actionsSlot = actionsSlot,
                contentBottom = actionsSlot.y + 60,
                totalWidth = max,
            )
        }
    }
}
