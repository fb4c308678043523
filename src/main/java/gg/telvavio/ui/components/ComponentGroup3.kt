package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.TextValue

/** Group of [ComponentEntry] items together with its display settings. */
data class ComponentGroup3(
    val order: Int,
    val name: String,
    val key: String,
    val title: String,
    val collapsible: Boolean,
    val searchable: Boolean,
    val entries: List<ComponentEntry>,
    val progress: TextValue<Float>,
    val trigger: IconSet,
    val summary: String?,
    val icon: TextInputConfig?,
    val badge: Color?,
    val tag: String,
    val action: ActionHandler?,
    val hint: Color?,
    val enabled: Boolean,
    val range: Anchor,
    val labels: List<String>,
    val textStyle: ListItemData,
    val callback: LabelInfo2?,
)
