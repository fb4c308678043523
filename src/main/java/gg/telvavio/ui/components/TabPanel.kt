/*
 * Tab panel model whose private spacing is hidden from callers yet still affects equals and copy.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class TabPanel(
    val tab: DetailTab,
    val title: String,
    val expanded: Boolean = false,
    val icon: Icon2? = null,
    private val spacing: Int = 142
)
