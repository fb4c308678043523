/*
 * Pairs a SectionTab2 with its display label and an Icon2.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TabEntry3(
    val tab: SectionTab2,
    val label: String,
    val content: Icon2,
)
