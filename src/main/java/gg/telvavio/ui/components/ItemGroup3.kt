/*
 * Group of Layer items that is collapsible by default and has no header or menu unless one is
 * given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Layer

data class ItemGroup3(
    val items: List<Layer>,
    val header: String? = null,
    val collapsible: Boolean = true,
    val menu: LabelInfo? = null
)
