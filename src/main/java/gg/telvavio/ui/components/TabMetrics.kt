/*
 * The tab band's label height and centring, which TabSectionLayout and
 * ShareLinksTable's header use; and the icon and
 * label placement TabSectionLayout's computeTabLayout gives an animated tab.
 */
package gg.telvavio.ui.components

import kotlin.math.min

/**
 * Limits label height to 30 while keeping at least 1, so 44 gives 30 and 0 gives 1.
 */
fun clampTabHeight(panelHeight: Int): Int = min(30, panelHeight).coerceAtLeast(1)

/**
 * With the default content height, a 44-pixel panel gives (44 - 30) / 2 = 7; a 20-pixel panel
 * gives 0.
 */
fun centerOffset(panelHeight: Int, contentHeight: Int = clampTabHeight(panelHeight)): Int = ((panelHeight - contentHeight) / 2).coerceAtLeast(0)

/**
 * Where an animated tab's icon and label go: the icon's left, the label's left and the label's
 * inset from the tab's right edge, in unscaled pixels.
 */
data class TabMetrics(val iconLeft: Int, val labelLeft: Int, val labelRightInset: Int)
