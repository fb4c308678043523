/*
 * The Chat destination: SocialPanelLayout's dock panel (`show`) with the stand-in's friends and
 * group chats as its member list (SocialPanelState of AvatarSpecs; a row shows the unread bell while
 * its chat holds unread messages), narrowed by its search field to the names that hold the typed
 * text. Its "+" button opens the friend panel; a member's click picks that conversation, which the
 * panel shows as its chat window (ChatState) to the right of the list: the name, the messages
 * (scrolled by the wheel, opening at the latest), a message field and Send.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.SocialStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.Anchor
import gg.telvavio.ui.components.AvatarSpec
import gg.telvavio.ui.components.ChatSlots
import gg.telvavio.ui.components.ChatState
import gg.telvavio.ui.components.ComponentEntry
import gg.telvavio.ui.components.IconSet
import gg.telvavio.ui.components.ListItemData
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.RowModel
import gg.telvavio.ui.components.SearchFieldConfig
import gg.telvavio.ui.components.SocialPanelState
import gg.telvavio.ui.components.TextInputConfig
import gg.telvavio.ui.components.dimension
import gg.telvavio.ui.components.show

/** Routes [NavSection.Chat]; its actions start with `chat.`. */
object ChatScreen : ShellScreen {
    /** A member's click: `chat.open.<id>` opens the conversation with that friend. */
    const val OPEN = "chat.open."

    /** The chat window's Send: the typed text goes to the open conversation. */
    const val SEND = "chat.send"

    /** The bound value the chat window's message field edits. */
    const val DRAFT = "chat.draft"

    /** The bound value the panel's search field edits: the list keeps the friends whose names hold it. */
    const val SEARCH = "chat.search"

    /** The chat window's scrolling messages (show's body of the `chat-window` in the `chat` panel). */
    private const val BODY = "chat-chat-window-body"

    override val section = NavSection.Chat

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val social = shell.launcher.social
        val query = shell.facet.getString(SEARCH, "").trim()
        val chats = social.friends.map { Triple(it.id, it.name, it.avatar) } +
            social.groups.map { g -> CommunityScreen.members(social, g).let { m -> Triple(g.id, m.joinToString(", ") { it.name }, m.firstOrNull()?.avatar.orEmpty()) } }
        val members = chats.filter { it.second.contains(query, ignoreCase = true) }.map { (id, name, avatar) ->
            AvatarSpec(
                id, name, social.friends.firstOrNull { it.id == id }?.let { f -> f.activity.ifBlank { f.status } } ?: "Group chat", avatar, avatar,
                selected = id == social.selected, palette = ChatSlots(content = Icon2(OPEN + id)), layout = RowModel(count = social.unread(id)),
            )
        }
        val state = SocialPanelState("Chat", members, SearchFieldConfig(SEARCH, TextValue.literal("Search friends")), Icon2(FriendPanel.OPEN), "")
        // The panel spans the content less 24 each side: the member list is its first 300, the chat window the rest.
        val extent = width.toInt() - 48
        val panelHeight = height.toInt() - 48
        val chat = chats.firstOrNull { it.first == social.selected }?.let { window(social, it.first, it.second) }
        scope.show("chat", state, chat, x = extent, y = panelHeight, theme = shell.theme) {
            x(dimension(24, 1f)); y(dimension(24, 1f)); width(dimension(extent, 1f)); height(dimension(panelHeight, 1f))
        }
    }

    /**
     * The chat window for chat [id] (a friend's or a group's): titled [name], Send as its action,
     * one entry per message (sender, text) in its scrolling body, which opens at the latest, above
     * the message field bound to [DRAFT].
     */
    fun window(social: SocialStandIn, id: String, name: String): ChatState {
        return ChatState(
            order = 0,
            name = "Send",
            key = "chat-window",
            title = name,
            collapsible = false,
            searchable = false,
            entries = social.conversation(id).map { m ->
                ComponentEntry(if (m.from == SocialStandIn.ME) "You" else social.friends.firstOrNull { it.id == m.from }?.name ?: name, m.text, selected = true)
            },
            progress = TextValue.literal(0f),
            trigger = IconSet(),
            summary = null,
            icon = TextInputConfig("chat-message", TextValue.binding(DRAFT, ""), command = Icon2(SEND), suffix = "Message $name"),
            badge = null,
            tag = "chat",
            action = Icon2(SEND),
            hint = null,
            enabled = true,
            range = Anchor(),
            labels = emptyList(),
            textStyle = ListItemData(),
            callback = null,
        )
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val social = shell.launcher.social
        return when {
            // A picked conversation, and one just sent to, shows at its newest message, not where the wheel left it.
            action.startsWith(OPEN) -> social.select(action.removePrefix(OPEN)).also { shell.offsets -= BODY }
            action == SEND -> social.selected?.let { social.send(it, shell.facet.getString(DRAFT, "")) }?.also { sent ->
                if (sent) {
                    shell.offsets -= BODY
                    shell.setValue(DRAFT, FacetValue.StringValue(""))
                }
            } ?: false
            else -> false
        }
    }
}
