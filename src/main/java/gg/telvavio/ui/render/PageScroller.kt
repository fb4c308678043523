/*
 * The carried fraction lives in mutable fields, so one instance tracks one scrolling target at a
 * time, and reset is called whenever the key, position or unit changes.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Fill
import gg.telvavio.ui.ScrollUnit

// Turns scroll amounts into whole-line positions, carrying the fractional
// remainder between calls for the same key, position and unit.
class PageScroller {
    private var lastKey: String? = null
    private var lastPos: Int? = null
    private var lastUnit: ScrollUnit? = null
    private var fraction: Double = 0.0

    fun reset() {
        lastKey = null
        lastPos = null
        lastUnit = null
        fraction = 0.0
    }

    fun scrollBy(
        key: String,
        panelPos: Int,
        totalLines: Int,
        panelHeight: Int,
        amount: Fill,
    ): PositionedText? {
        // A position the caller moved on its own also counts as a change, so a stale fraction is
        // never added to it.
        if (key != lastKey || panelPos != lastPos || amount.unit != lastUnit) {
            reset()
        }
        lastKey = key
        lastUnit = amount.unit
        lastPos = panelPos
        // Invalid input still records the key, unit and position, so the next valid call starts
        // with a fraction of 0. The count check applies to Page scrolling too.
        if (amount.amount.isNaN() || amount.amount.isInfinite() || amount.count <= 0) {
            fraction = 0.0
            return null
        }

        val unitSize = when (amount.unit) {
            ScrollUnit.Line -> amount.count
            ScrollUnit.Page -> panelHeight.coerceAtLeast(1)
        }
        // Example: 100 lines in a 20-line panel gives a maximum position of 80.
        val maxPanelPos = (totalLines - panelHeight.coerceAtLeast(1)).coerceAtLeast(0)
        val exactPos = (panelPos.toDouble() + fraction + amount.amount.toDouble() * unitSize)
            .coerceIn(0.0, maxPanelPos.toDouble())
        // toInt truncates toward zero, so the fraction keeps the scroll's sign. From 10 with a
        // delta of -0.5 and a step of 3, the exact position is 8.5, so the result is 9 with a
        // fraction of -0.5.
        val clampedPos = panelPos + (exactPos - panelPos).toInt()
        fraction = exactPos - clampedPos
        lastPos = clampedPos
        val newState = PositionedText(key, clampedPos)
        // A move smaller than one line returns null but still keeps the accumulated fraction.
        return if (clampedPos != panelPos) newState else null
    }
}
