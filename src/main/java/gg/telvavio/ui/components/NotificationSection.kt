/*
 * The section a notification panel draws (NotificationPanelKt): what showNotification copies from
 * a ComponentGroup3 under the panel's own names, its entries as EntryModels. The panel's header
 * reads its title, label and action; its body its entries, accent and collapsibility.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

/**
 * A notification panel's section: [title] and [label] head it, [desc] is the action its header
 * fires, [entries] fill its body unless [isCollapsible]; the other fields are the group's, passed on.
 */
data class NotificationSection(
    val id: Int,
    val title: String,
    val key: String,
    val label: String,
    val isCollapsible: Boolean,
    val isSearchable: Boolean,
    val entries: List<EntryModel>,
    val value: TextValue<Float>,
    val normal: Icon2?,
    val hover: Icon2?,
    val pressed: Icon2?,
    val highlight: Icon2?,
    val accent: MessageContent?,
    val desc: ActionHandler?,
    val background: String,
    val rangeMax: Color?,
    val checked: Icon2?,
    val indeterminate: Icon2?,
    val autoDismiss: Color?,
    val query: Boolean,
    val placeholder: Anchor,
    val format: List<String>,
    val minWidth: ListItemData,
    val maxHeight: LabelInfo2?,
)
