package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Placement2

/** Entry held in the [ComponentGroup3.entries] list. */
data class ComponentEntry(
    val label: String,
    val description: String,
    val width: Int = 0xEC,
    val hidden: Boolean = false,
    val tooltip: String = "",
    val prefix: String = "",
    val suffix: String = "",
    val subtitle: String? = null,
    val style: ListItemData = ListItemData(),
    val value: String = "",
    val selected: Boolean = false,
    val icon: Icon2? = null,
    val minValue: Int? = null,
    val maxValue: Int? = null,
    val options: List<Placement2> = emptyList(),
    val visible: Boolean = false,
    val enabled: Boolean = false,
    val expanded: Boolean = false,
)
