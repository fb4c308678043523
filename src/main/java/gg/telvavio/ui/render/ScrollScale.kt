/*
 * Scales a scroll amount; amount 3 with factor 1.5 becomes 4.5, and a negative factor gives 0.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Fill
import gg.telvavio.ui.ScrollUnit
import kotlin.math.abs

// Only line-based scrolling is scaled; a non-finite factor zeroes the amount
fun Fill.scale(factor: Float): Fill =
    when {
        unit != ScrollUnit.Line -> this
        // NaN also fails this comparison and zeroes the amount.
        !(abs(factor) <= Float.MAX_VALUE) -> copy(amount = 0f)
        else -> copy(amount = amount * factor.coerceAtLeast(0f))
    }
