/*
 * Holds one section card's data; only eyebrow, title and items are required, and the rest default
 * to empty, null or a new SectionConfig.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class SectionModel(
    val eyebrow: String,
    val title: String,
    val items: List<Item2>,
    val backdrop: String? = null,
    val entries: List<Entry> = emptyList(),
    val options: Options? = null,
    val actions: Icon2? = null,
    val emptyState: EmptyState3? = null,
    val showDivider: Boolean = false,
    val moreDetails: Icon2? = null,
    val config: SectionConfig = SectionConfig(),
)
