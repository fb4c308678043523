/*
 * The content a notification panel's body shows (NotificationPanelKt's renderNotification): the
 * group's TextInputConfig under the panel's name for it.
 */
package gg.telvavio.ui.components

/** A panel body's content: a [TextInputConfig]. */
typealias MessageContent = TextInputConfig
