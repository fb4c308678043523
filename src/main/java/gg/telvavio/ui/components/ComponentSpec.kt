/*
 * Immutable per-item description that ComponentGroup.items lists, combining text fields with a
 * TriggerType, a NoticeLevel, a TextValue enabled state and optional Icon2 references.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue

public data class ComponentSpec(
    val key: String,
    val label: String,
    val tooltip: String,
    val category: String,
    val subtitle: String?,
    val enabled: Boolean,
    val triggerType: TriggerType,
    val icon: String,
    val hint: String?,
    val shortcut: String?,
    val kind: NoticeLevel,
    val value: String,
    val owner: Icon2?,
    val visible: Boolean,
    val enabledState: TextValue<Boolean>,
    val binding: Icon2?,
    // ComponentSpec3's and ComponentSpec9's members (files that repeat the name): a component's path and
    // optional title, and a dialog component's size.
    val path: String = "",
    val title: String? = null,
    val size: SizeSpec = SizeSpec(0, 0),
)
