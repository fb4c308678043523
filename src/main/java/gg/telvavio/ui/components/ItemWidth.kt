/*
 * Works out an item's display width from a badge config.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.components.TextMeasurer as TextMetrics

fun measureItem(config: BadgeConfig): Int {
    // For example, a count of 40 and a label width of 30 give 58.
    val labelWidth = TextMetrics.measureStyled(config.hint, TextStyle.Body)
    // Never narrower than the label plus its padding
    return kotlin.math.max(config.count, labelWidth + 28)
}
