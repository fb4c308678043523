/*
 * Describes one status notification. Kind, title and message are required, while buttons, labels,
 * icons, footnote, steps and caption start empty or null.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

internal data class NotificationModel(
    val type: StatusKind,
    val title: String,
    val message: String,
    val buttons: List<ActionOption> = emptyList(),
    val confirmLabel: String = "",
    val cancelLabel: String = "",
    val primaryIcon: Icon2? = null,
    val secondaryIcon: Icon2? = null,
    val footnote: String? = null,
    val steps: List<Step> = emptyList(),
    val caption: String = ""
)
