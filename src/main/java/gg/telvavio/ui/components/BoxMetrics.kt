/*
 * The sizes a tooltip box is laid out with: its width range (tabHeight is the narrowest,
 * panelWidth the widest), the horizontal and vertical padding (space, gap), the gap to its anchor
 * (width), the per-line height, the headline's height (its font's reference height too) and the gap
 * below it, the body's font reference height (labelWidth), and its corner radius, shadow offset
 * (tabWidth) and shadow spacing. The tooltip builder raises the paddings to its minimums before use.
 */
package gg.telvavio.ui.components

/** A tooltip's box metrics. */
data class BoxMetrics(
    val tabHeight: Int = 56,
    val panelWidth: Int = 240,
    val space: Int = 10,
    val gap: Int = 6,
    val width: Int = 8,
    val radius: Int = 0,
    val tabWidth: Int = 0,
    val spacing: Int = 0,
    val lineHeight: Int = 20,
    val headlineHeight: Int = 18,
    val headlineGap: Int = 4,
    val labelWidth: Int = 22,
)
