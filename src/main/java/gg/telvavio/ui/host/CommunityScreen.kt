/*
 * The Community destination: the friend list, one FriendRequestRowKt renderEntry row per incoming
 * request (accept and reject buttons) followed by one per friend (status and activity) and one per
 * group chat (its members' names; the unread bell while its chat holds unread messages), from the
 * friends stand-in. Accept makes the request a friend, reject drops it, and a friend's or group's
 * row's click selects it (the row shows active) and opens its chat beside the list: a
 * header (SocialEntryKt's renderEntry: avatar, or AvatarLayersKt's avatar pair of a group's
 * members, presence, name, status, an expand button that gives the header its expanded form, with
 * an unread bell while any chat the account can open holds unread messages, and a close button), each
 * message wrapped by BubbleRenderer (the account's own set in; a link in a message is a hit box
 * whose click copies the link) in a column the wheel scrolls, opening at the newest, a message field (ColorHelper's addInputField) and
 * ActionButtonLayout's send and back buttons. Send adds the typed message to the stand-in's chat,
 * clears the field and shows the chat at its newest message again; back and close close the chat. The invite button under the list opens
 * InvitePopover's popover over the content: the friends whose names hold the search field's typed
 * text, each with an invite button that the stand-in records (the row then shows invited). A
 * friend row's context button (or right click) opens ListItemLayoutKt's anchored context menu
 * (renderAnchor) under the row where the list is scrolled to, or over it where the content ends first: Profile, Message, Invite
 * and Remove friend. Profile opens
 * ProfileCardKt's profile card over the content: presence, status, the friend's stats, a Message
 * button (opens the chat) and the friend button, whose first click arms it (Remove friend) and
 * second removes the friend. The rows are
 * laid out here with the row builder alone.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.SocialStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Tone
import gg.telvavio.ui.components.ActionCard
import gg.telvavio.ui.components.AnchorMenu
import gg.telvavio.ui.components.AnchorSnippet
import gg.telvavio.ui.components.ComponentLayoutContext
import gg.telvavio.ui.components.MenuItem
import gg.telvavio.ui.components.renderAnchor
import gg.telvavio.ui.components.AvatarModel
import gg.telvavio.ui.components.ButtonSize
import gg.telvavio.ui.components.ChatHeaderSpec
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.FriendInfo
import gg.telvavio.ui.components.FriendState
import gg.telvavio.ui.components.InviteRow
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ProfileData
import gg.telvavio.ui.components.ProfileStat
import gg.telvavio.ui.components.SocialEntry
import gg.telvavio.ui.components.TextInputConfig
import gg.telvavio.ui.components.TextLine
import gg.telvavio.ui.components.addActionButtons
import gg.telvavio.ui.components.addScrollContainer
import gg.telvavio.ui.components.addBubbleNodes
import gg.telvavio.ui.components.addButton
import gg.telvavio.ui.components.addInputField
import gg.telvavio.ui.components.bubbleGroup
import gg.telvavio.ui.components.buildInvitePopover
import gg.telvavio.ui.components.dimension
import gg.telvavio.ui.components.measureProfileHeight
import gg.telvavio.ui.components.profileCard
import gg.telvavio.ui.components.renderEntry
import gg.telvavio.ui.components.statusColor

/** The friend list over the shell's friends stand-in. */
object CommunityScreen : ShellScreen {
    override val section = NavSection.Community

    /** Row keys: `social-row-request-<id>` and `social-row-friend-<id>`. */
    const val ROW = "social-row-"

    /** The id of the scrolling list the rows lie in. */
    const val LIST = "social-rows"

    /** Accept request <id>. */
    const val ACCEPT = "social.accept."

    /** Reject request <id>. */
    const val REJECT = "social.reject."

    /** Open (select) friend <id>. */
    const val OPEN = "social.open."

    /** Send the typed message to the selected friend. */
    const val SEND = "social.chat.send"

    /** Close the selected friend's chat. */
    const val BACK = "social.chat.back"

    /** The chat header's expand button: the header takes its expanded form. */
    const val EXPAND = "social.chat.expand"

    /** The bound value that holds whether the chat header is in its expanded form. */
    const val EXPANDED = "social.chat.expanded"

    /** Copy the link <url> of a chat message (a message link's hit box). */
    const val LINK = "social.chat.link."

    /** The bound value the message field types into. */
    const val DRAFT = "social.chat.draft"

    /** Ids: `social-chat-messages-<id>` the scrolling messages, `social-chat-message-<n>` per message, `social-chat-input`, `social-chat-send`/`-back`. */
    const val CHAT = "social-chat"

    /** Open the invite popover. */
    const val INVITES = "social.invites"

    /** Invite friend <id> (the popover's invite button). */
    const val INVITE = "social.invite."

    /** The bound value the invite popover's search field types into. */
    const val INVITE_SEARCH = "invite.search"

    /** The invite popover's id; its rows are `social-invite-row-<id>`, their buttons `-invite`. */
    const val POPOVER = "social-invite"

    /** Open friend <id>'s profile card (the context menu's Profile entry). */
    const val PROFILE = "social.profile."

    /** Open friend <id>'s context menu (a friend row's context action). */
    const val MENU = "social.menu."

    /** Remove friend <id> (the context menu's Remove friend entry). */
    const val UNFRIEND = "social.unfriend."

    /** The context menu's overlay key; its entries are `social-menu-menu-<entry>` (profile, message, invite, unfriend). */
    const val CONTEXT = "social-menu"

    /** The profile card's friend button for <id>: arms removal, then removes the friend. */
    const val FRIEND = "social.friend."

    /** The bound value holding the friend whose removal is armed. */
    const val ARMED = "social.profile.armed"

    /** The profile card's id: `social-profile-friend` is its friend button, `-profile` its Message button. */
    const val CARD = "social-profile"

    private const val ROW_HEIGHT = 64
    private const val ROW_GAP = 6
    private const val TEXT_SIZE = 14f
    private val LINKS = Regex("https?://\\S+")

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val rowWidth = (width.toInt() - 48).coerceAtMost(560)
        // The rows scroll (ScrollContainers' addScrollContainer) in the space above the buttons.
        scope.addScrollContainer(LIST, configure = {
            x(dimension(0, 1f)); y(dimension(0, 1f)); width(dimension(48 + rowWidth, 1f)); height(dimension(height.toInt() - 88, 1f))
        }) {
            entries(shell.launcher.social).forEachIndexed { i, row ->
                renderEntry(
                    this, ROW + row.id(), row, 24, 24 + i * (ROW_HEIGHT + ROW_GAP), ComponentProps(id = "social.row"),
                    rowWidth, ROW_HEIGHT, 1f, shell.theme, 1, 0,
                )
            }
        }
        scope.addButton(
            "social-invites", TextValue.literal("Invite friends"), Icon2(INVITES), Tone.Primary, size = ButtonSize.Row,
            theme = shell.theme, props = ComponentProps(id = "social.invites"),
        ) {
            x(dimension(24, 1f)); y(dimension(height.toInt() - 64, 1f)); width(dimension(180, 1f)); height(dimension(40, 1f))
        }
        scope.addButton(
            "social-panel-open", TextValue.literal("Friends"), Icon2(FriendPanel.OPEN), Tone.Neutral, size = ButtonSize.Row,
            theme = shell.theme, props = ComponentProps(id = "social.panel"),
        ) {
            x(dimension(212, 1f)); y(dimension(height.toInt() - 64, 1f)); width(dimension(120, 1f)); height(dimension(40, 1f))
        }
        val social = shell.launcher.social
        val expanded = shell.facet.getBoolean(EXPANDED, false)
        val spec = social.friends.firstOrNull { it.id == social.selected }?.let { header(it, expanded, social.unreadCount() > 0) }
            ?: social.groups.firstOrNull { it.id == social.selected }?.let { header(social, it, expanded, social.unreadCount() > 0) } ?: return
        val left = 48 + rowWidth
        val paneWidth = width.toInt() - 72 - rowWidth
        scope.child("$CHAT-window") {
            bounds { x(dimension(left, 1f)); y(dimension(24, 1f)); width(dimension(paneWidth, 1f)); height(dimension(64, 1f)) }
            renderEntry(this, "$CHAT-header", spec, ComponentProps(id = "social.chat"), paneWidth, 1f, shell.theme, 2)
        }
        chat(scope, shell, spec.title, social.conversation(social.selected.orEmpty()).map { (it.from == SocialStandIn.ME) to it.text }, left, paneWidth, height.toInt())
    }

    /** Group [group]'s members among the account's friends, in the group's order. */
    fun members(social: SocialStandIn, group: SocialStandIn.Group): List<SocialStandIn.Friend> =
        group.members.mapNotNull { id -> social.friends.firstOrNull { it.id == id } }

    /** The chat header for [group]: its members' names and AvatarLayersKt's pair of their avatars, expand and close. */
    fun header(social: SocialStandIn, group: SocialStandIn.Group, expanded: Boolean = false, alert: Boolean = false) = ChatHeaderSpec(
        members(social, group).joinToString(", ") { it.name }, "Group chat", actionGroups = members(social, group).map { it.avatar },
        expanded = expanded, alert = alert, onExpand = Icon2(EXPAND), onClose = Icon2(BACK),
    )

    /**
     * The chat header for [friend]: avatar, presence, name, status, expand and close (the chat's back
     * action); [expanded] gives the expanded form, whose unread bell shows while [alert] (some chat
     * holds unread messages).
     */
    fun header(friend: SocialStandIn.Friend, expanded: Boolean = false, alert: Boolean = false) = ChatHeaderSpec(
        friend.name, friend.status, AvatarModel(friend.id, friend.name, null, friend.avatar, ""),
        presenceColor = statusColor(gg.telvavio.ui.ThemeColors2.dawn, friend.status), expanded = expanded, alert = alert,
        onExpand = Icon2(EXPAND), onClose = Icon2(BACK),
    )

    /** The chat pane at [left], [paneWidth] wide: [messages] (mine, text) under the header, field and buttons below. */
    private fun chat(scope: ComponentScope, shell: LauncherShell, name: String, messages: List<Pair<Boolean, String>>, left: Int, paneWidth: Int, height: Int) {
        val props = ComponentProps(id = "social.chat")
        val fieldTop = height - 124
        // The messages scroll (ScrollContainers' addScrollContainer) between the header and the
        // field, each chat from its newest messages on (the layout's scrollToEnd).
        scope.addScrollContainer("$CHAT-messages-${shell.launcher.social.selected}", configure = {
            x(dimension(left, 1f)); y(dimension(24 + 64 + 12, 1f)); width(dimension(paneWidth, 1f)); height(dimension(fieldTop - 12 - (24 + 64 + 12), 1f))
        }) {
            appearance = appearance.copy(scrollToEnd = true)
            var top = 0
            messages.forEachIndexed { i, (mine, text) ->
                val indent = if (mine) 60 else 0
                val links = LINKS.findAll(text).map { TextLine(it.range.first, it.range.last + 1, Icon2(LINK + it.value)) }.toList()
                val group = bubbleGroup(text, links, (paneWidth - 60 - 8).toFloat(), TEXT_SIZE)
                addBubbleNodes("$CHAT-message-$i", group, indent, top, paneWidth - 60 - 8, props, 1f, 2, null)
                top += (group.lines.size * group.height).toInt() + 10
            }
        }
        scope.addInputField(
            "$CHAT-input",
            TextInputConfig("$CHAT-input", TextValue.binding(DRAFT, ""), command = Icon2(SEND), suffix = "Message $name"),
            theme = shell.theme,
        ) {
            x(dimension(left, 1f)); y(dimension(fieldTop, 1f))
            width(dimension(paneWidth, 1f)); height(dimension(40, 1f))
        }
        scope.addActionButtons(CHAT, Icon2(BACK), "Back", Icon2(SEND), "Send", left + paneWidth + 24, fieldTop + 52, props, 1f, shell.theme, 2)
    }

    /** The rows: each waiting request, then each friend, then each group chat (the selected one active). */
    fun entries(social: SocialStandIn): List<SocialEntry> =
        social.requests.map {
            SocialEntry(
                "request-${it.id}", it.name, it.avatar, "Friend request", metaText = it.note, isRequest = true,
                onAccept = Icon2(ACCEPT + it.id), onReject = Icon2(REJECT + it.id),
            )
        } + social.friends.map {
            SocialEntry(
                "friend-${it.id}", it.name, it.avatar, it.status, activityText = it.activity,
                isActive = it.id == social.selected, hasUnread = social.unread(it.id) > 0, onClick = Icon2(OPEN + it.id), onContext = Icon2(MENU + it.id),
            )
        } + social.groups.map { g ->
            SocialEntry(
                g.id, members(social, g).joinToString(", ") { it.name }, members(social, g).firstOrNull()?.avatar.orEmpty(), "Group chat",
                isActive = g.id == social.selected, hasUnread = social.unread(g.id) > 0, onClick = Icon2(OPEN + g.id),
            )
        }

    /** The invite popover's card: the friends whose names hold the typed search text, each with its invite action. */
    fun inviteCard(social: SocialStandIn, search: String): ActionCard = ActionCard(
        "", "social.invite.hint",
        social.friends.filter { it.name.contains(search.trim(), ignoreCase = true) }.map {
            InviteRow(AvatarModel(it.id, it.name, null, it.avatar, "", stateLabel = it.status), Icon2(INVITE + it.id), social.invited(it.id))
        },
        "Invite", "Invited", "No friends match", TextValue.literal(true), null, null, null,
    )

    /** Opens the invite popover over the content. */
    private fun openInvites(shell: LauncherShell): Boolean {
        shell.openOverlay(POPOVER) { w, _ ->
            val card = inviteCard(shell.launcher.social, shell.facet.getString(INVITE_SEARCH, ""))
            buildInvitePopover(POPOVER, card, ComponentScope2("social.invite", theme = shell.theme), ((w - 380f) / 2f).toInt(), 120, "Invite friends", 380)
        }
        return true
    }

    /** Friend [friend]'s context menu: its name over Profile, Message, Invite (or Invited, no action) and Remove friend. */
    fun menu(social: SocialStandIn, friend: SocialStandIn.Friend): AnchorSnippet = AnchorSnippet(
        AnchorMenu(
            friend.name,
            listOf(
                MenuItem("profile", "Profile", Icon2(PROFILE + friend.id)),
                MenuItem("message", "Message", Icon2(OPEN + friend.id)),
                if (social.invited(friend.id)) MenuItem("invite", "Invited", Icon2(""))
                else MenuItem("invite", "Invite", Icon2(INVITE + friend.id)),
                MenuItem("unfriend", "Remove friend", Icon2(UNFRIEND + friend.id)),
            ),
        ),
        friend.id,
    )

    /**
     * Opens friend [id]'s context menu at its row's right end, where the list's scroll offset puts
     * the row: under the row, or over it where the content has too little room under the row for the menu.
     */
    private fun openMenu(shell: LauncherShell, id: String): Boolean {
        val social = shell.launcher.social
        val index = entries(social).indexOfFirst { it.id() == "friend-$id" }
        if (index < 0) return false
        shell.openOverlay(CONTEXT) { w, h ->
            val friend = social.friends.firstOrNull { it.id == id } ?: return@openOverlay
            val rowWidth = (w.toInt() - 48).coerceAtMost(560)
            val rowTop = 24 + index * (ROW_HEIGHT + ROW_GAP) - (shell.offsets[LIST]?.y ?: 0f).toInt()
            val snippet = menu(social, friend)
            // The menu's height as renderAnchor works it out: its header, a row per further entry and its chrome.
            val menuHeight = snippet.menu().headerHeight() + (snippet.menu().items().size - 1) * snippet.menu().rowHeight() + 34 + 16
            val top = if (rowTop + ROW_HEIGHT + menuHeight <= h) rowTop + ROW_HEIGHT else (rowTop - menuHeight).coerceAtLeast(0)
            renderAnchor(
                CONTEXT, snippet, ComponentLayoutContext(ComponentProps(id = "social", enabled = true, visible = true)),
                24 + rowWidth - 244, top, ROW_HEIGHT, w.toInt(), 1f, shell.theme,
            )
        }
        return true
    }

    /**
     * Friend [friend]'s profile card, its head the friend's avatar (the card draws its handle as that image);
     * [armed] shows the friend button ready to remove them.
     */
    fun profile(friend: SocialStandIn.Friend, armed: Boolean): ProfileData = ProfileData(
        friend.name, friend.avatar, friend.avatar,
        online = friend.status != "Offline",
        statusText = friend.activity.ifBlank { friend.status },
        members = friend.stats.map { ProfileStat(it.key, it.value, it.label) },
        profileLabel = "Message",
        profileIcon = Icon2(OPEN + friend.id),
        friendInfo = if (armed) FriendInfo(FriendState.UnfriendArmed, "Remove friend", Icon2(FRIEND + friend.id))
        else FriendInfo(FriendState.Friends, "Friends", Icon2(FRIEND + friend.id)),
    )

    /** Opens friend [id]'s profile card over the content. */
    private fun openProfile(shell: LauncherShell, id: String): Boolean {
        if (shell.launcher.social.friends.none { it.id == id }) return false
        shell.setValue(ARMED, FacetValue.StringValue(""))
        shell.openOverlay(CARD) { w, _ ->
            val friend = shell.launcher.social.friends.firstOrNull { it.id == id } ?: return@openOverlay
            val data = profile(friend, shell.facet.getString(ARMED, "") == id)
            profileCard(this, CARD, data, scale = 1f, themeContextOverride = shell.theme, depth = 160) {
                x(dimension(((w - 320f) / 2f).toInt(), 1f)); y(dimension(120, 1f))
                width(dimension(320, 1f)); height(dimension(measureProfileHeight(data), 1f))
            }
        }
        return true
    }

    /** The friend button: the first click arms it, the second removes friend [id] and closes the card. */
    private fun friendButton(shell: LauncherShell, id: String): Boolean {
        if (shell.facet.getString(ARMED, "") != id) {
            shell.setValue(ARMED, FacetValue.StringValue(id))
            return true
        }
        shell.closeOverlay()
        return shell.launcher.social.unfriend(id)
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val social = shell.launcher.social
        return when {
            action.startsWith(ACCEPT) -> social.accept(action.removePrefix(ACCEPT))
            action.startsWith(REJECT) -> social.reject(action.removePrefix(REJECT))
            action.startsWith(OPEN) -> social.select(action.removePrefix(OPEN)).also {
                // The chat opens at its newest message, not where the wheel left it.
                shell.offsets -= "$CHAT-messages-${action.removePrefix(OPEN)}"
                if (shell.overlayKey == CARD || shell.overlayKey == CONTEXT || shell.overlayKey == FriendPanel.KEY) shell.closeOverlay()
            }
            action.startsWith(MENU) -> openMenu(shell, action.removePrefix(MENU))
            action.startsWith(UNFRIEND) -> social.unfriend(action.removePrefix(UNFRIEND)).also { if (shell.overlayKey == CONTEXT) shell.closeOverlay() }
            action.startsWith(PROFILE) -> openProfile(shell, action.removePrefix(PROFILE))
            action.startsWith(FRIEND) -> friendButton(shell, action.removePrefix(FRIEND))
            action == SEND -> social.selected?.let { social.send(it, shell.facet.getString(DRAFT, "")) }?.also { sent ->
                if (sent) {
                    shell.offsets -= "$CHAT-messages-${social.selected}"
                    shell.setValue(DRAFT, FacetValue.StringValue(""))
                }
            } ?: false
            action == EXPAND -> true.also { shell.setValue(EXPANDED, FacetValue.BooleanValue(true)) }
            action == BACK -> social.close().also { shell.setValue(EXPANDED, FacetValue.BooleanValue(false)) }
            action.startsWith(LINK) -> true.also { shell.copy(action.removePrefix(LINK)) }
            action.startsWith(FriendPanel.PREFIX) -> FriendPanel.handle(action, shell)
            action == INVITES -> openInvites(shell)
            action.startsWith(INVITE) -> social.invite(action.removePrefix(INVITE)).also { if (shell.overlayKey == CONTEXT) shell.closeOverlay() }
            else -> false
        }
    }
}
