/*
 * The Chat destination: SocialPanelLayout's dock panel (`show`) with the stand-in's friends as its
 * member list (SocialPanelState of AvatarSpecs), narrowed by its search field to the friends whose
 * names hold the typed text. Its "+" button opens the friend panel; a member's
 * click picks that friend's conversation and opens it in the Community destination's chat.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.AvatarSpec
import gg.telvavio.ui.components.ChatSlots
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.SearchFieldConfig
import gg.telvavio.ui.components.SocialPanelState
import gg.telvavio.ui.components.dimension
import gg.telvavio.ui.components.show

/** Routes [NavSection.Chat]; its actions start with [OPEN]. */
object ChatScreen : ShellScreen {
    /** A member's click: `chat.open.<id>` opens the conversation with that friend. */
    const val OPEN = "chat.open."

    /** The bound value the panel's search field edits: the list keeps the friends whose names hold it. */
    const val SEARCH = "chat.search"

    override val section = NavSection.Chat

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val social = shell.launcher.social
        val query = shell.facet.getString(SEARCH, "").trim()
        val members = social.friends.filter { it.name.contains(query, ignoreCase = true) }.map { f ->
            AvatarSpec(
                f.id, f.name, f.activity.ifBlank { f.status }, f.avatar, f.avatar, selected = f.id == social.selected,
                palette = ChatSlots(content = Icon2(OPEN + f.id)),
            )
        }
        val state = SocialPanelState("Chat", members, SearchFieldConfig(SEARCH, TextValue.literal("Search friends")), Icon2(FriendPanel.OPEN), "")
        scope.show("chat", state, null, x = width.toInt(), y = height.toInt() - 48, theme = shell.theme) {
            x(dimension(24, 1f)); y(dimension(24, 1f)); width(dimension(300, 1f)); height(dimension(height.toInt() - 48, 1f))
        }
    }

    override fun handle(action: String, shell: LauncherShell): Boolean = when {
        action.startsWith(OPEN) -> shell.launcher.social.select(action.removePrefix(OPEN)).also { if (it) shell.select(NavSection.Community) }
        else -> false
    }
}
