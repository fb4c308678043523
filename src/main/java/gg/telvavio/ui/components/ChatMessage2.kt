/*
 * Immutable chat message record: title, subtitle and body texts, attachments, footer with optional
 * icon, optional action, and two labels.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class ChatMessage2(val title: String, val subtitle: String, val body: String, val collapsed: Boolean,
    val attachments: List<OptionSpec>, val footer: String, val footerIcon: String?, val expanded: Boolean,
    val action: Icon2?, val primaryLabel: String, val secondaryLabel: String,
)
