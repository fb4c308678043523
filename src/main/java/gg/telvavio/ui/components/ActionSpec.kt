/*
 * One action's kind, enabled flag, optional content, order and its four display strings.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class ActionSpec(
    val kind: ComponentGroup3,
    val enabled: Boolean,
    val content: Icon2?,
    val order: Int,
    val label: String,
    val hint: String,
    val iconName: String,
    val tooltip: String,
)
