/*
 * The chat window header's model (SocialEntryKt's renderEntry): who the chat is with (title, the
 * status line, avatar or a pair of avatars, presence), whether the header is the expanded (44 high)
 * form, its unread bell, colours, the back, expand and close actions and their tooltips. Written
 * from the members renderEntry reads.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2

/** One chat header as renderEntry lays it out. */
data class ChatHeaderSpec(
    val title: String,
    /** The status line under the title (header form). */
    val content: String = "",
    val avatar: AvatarModel? = null,
    /** A group's avatar textures: with any, AvatarLayersKt's ringed pair of the first two replaces [avatar]. */
    val actionGroups: List<String> = emptyList(),
    /** The presence dot's colour; null draws none. */
    val presenceColor: Color? = null,
    /** True: the 44-high expanded form (close button, unread bell); false: the 64-high header. */
    val expanded: Boolean = false,
    /** An unread bell on the expanded form. */
    val alert: Boolean = false,
    /** The window is docked to the side: the back button hides and expand becomes shrink. */
    val trailing: Boolean = false,
    val onBack: Icon2? = null,
    val onExpand: Icon2? = null,
    val onClose: Icon2? = null,
    val tooltips: ChatHeaderTooltips = ChatHeaderTooltips(),
    val statusStyle: StyleSpec = StyleSpec(),
    /** The status line's colour; null takes the status's own (senderTint). */
    val iconTint: Color? = null,
    val headerBackgroundColor: Color = Color.Transparent,
    val labelColor: Color = Color.Transparent,
    val headerTextColor: Color = Color.White,
)

/** The header buttons' tooltips; a blank close text turns the close tooltip off. */
data class ChatHeaderTooltips(
    val backText: String = "",
    val expandText: String = "",
    val shrinkText: String = "",
    val closeText: String = "",
    val closeTextTrailing: String = "",
)
