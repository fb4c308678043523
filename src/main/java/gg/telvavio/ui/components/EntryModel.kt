/*
 * One entry of a notification panel's section, as NotificationPanelKt's showNotification makes it
 * from a ComponentGroup3 entry: its texts, its range and column sizes, its flags, its value and
 * the action it fires.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Placement2

/**
 * A panel entry: [label] and [description] are its texts, [icon] the action a click on it fires,
 * [checked] whether it was seen; [filter] is true when its source set neither range bound.
 */
data class EntryModel(
    val label: String,
    val description: String,
    val rangeMax: Int,
    val rangeMin: Int,
    val columns: Int,
    val readonly: Boolean,
    val tooltip: String,
    val prefix: String,
    val suffix: String,
    val placeholder: String?,
    val format: ListItemData,
    val value: String,
    val checked: Boolean,
    val icon: Icon2?,
    val filter: Boolean,
    val options: List<Placement2>,
    val enabled: Boolean,
    val disabled: Boolean,
    val rounded: Boolean,
)
