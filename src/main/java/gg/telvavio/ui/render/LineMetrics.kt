/*
 * Holds a Size2 brush value with a density factor, compared by value.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Size2

data class LineMetrics(
    val brush: Size2,
    val density: Float,
)
