package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * Data model for the message context menu.
 *
 * All icon fields are nullable.
 * Label fields have defaults so callers only need to supply what differs.
 */
data class MessageMenuConfig(
    // Action icons
    val reportIcon: Icon2? = null,
    val reactionsIcon: Icon2? = null,
    val deletable: Boolean = false,
    val replyIcon: Icon2? = null,

    val reactIcon: Icon2? = null,

    val copyTextIcon: Icon2? = null,
    val copyLinkIcon: Icon2? = null,
    val profileIcon: Icon2? = null,

    // Text labels
    val reportLabel: String = "Report",
    val reactionsLabel: String = "Reactions",
    val copyTextLabel: String = "Copy Text",
    val copyLinkLabel: String = "Copy Link",
    val profileLabel: String = "Profile",

    val reactions: List<MenuItem2> = emptyList(),

    val action: MessageAction? = null,

    val clickHandler: ComponentProps2? = null,
    val headerText: String = "",

    val description: String = "",
    val tag: String = "",
)
