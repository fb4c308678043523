/*
 * Tests for the Community destination's chat through the shell: a friend row opens the chat with
 * that friend (BubbleRenderer's message lines, a link drawn in the link colour over its hit box), a
 * typed message is sent through the send button to the friends stand-in and shown, and back closes
 * the chat; the invite button opens the invite popover, whose invite buttons the stand-in records
 * and which a click on its search field leaves open;
 * a friend row's context button opens its context menu under the row, or over it where the window
 * ends (Remove friend removes the friend), whose Profile entry opens the profile card (Message
 * opens the chat, the friend button arms then removes); the friend panel makes a group (a friend
 * picked before a search still counts) and shows its compact head, and a group is listed with the conversations, its chat header showing the avatar
 * pair; then the rules these rest on: bubble wrapping, the invite popover's and the profile card's
 * measured heights.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.stubs.SocialStandIn
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LineBreakMode
import gg.telvavio.ui.render.Element
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.ThemeColors2
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ActionCard
import gg.telvavio.ui.components.ActionLink
import gg.telvavio.ui.components.ActionState
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.ProfileData
import gg.telvavio.ui.components.ProfileModeration
import gg.telvavio.ui.components.ProfileStat
import gg.telvavio.ui.components.bubbleGroup
import gg.telvavio.ui.components.measureHeight
import gg.telvavio.ui.components.measureProfileHeight
import gg.telvavio.ui.components.nextGraphemeEnd
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SocialPanelTest {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server).apply { select(NavSection.Community) }
    private var windowHeight = 800f
    private fun layout() = LayoutEngine().layout(shell.document(1280f, windowHeight), Size(1280f, windowHeight), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String, edge: Boolean = false) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        val (x, y) = if (edge) r.x + 3f to r.y + 3f else r.x + r.width / 2f to r.y + r.height / 2f
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, x, y)!!)
    }

    /** Clicks into the chat's message field (or [field]) and types [text]. */
    private fun typeMessage(text: String, field: String = "social-chat-input") {
        val tree = layout()
        val r = tree.findChild(field)!!.rect
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, r.x + 4f, r.y + 4f))
        shell.type(text)
    }

    @Test
    fun aFriendsRowOpensTheChatAndSendAddsTheTypedMessage() {
        assertNull(layout().findChild("social-chat-input"))
        clickOn("social-row-friend-kestrel")
        assertEquals("Sure, after dinner.", layout().findChild("social-chat-message-1-text")?.text)

        typeMessage("On my way")
        clickOn("social-chat-send")
        assertEquals(SocialStandIn.Message(SocialStandIn.ME, "On my way"), server.social.conversation("kestrel").last())
        assertEquals("On my way", layout().findChild("social-chat-message-3-text")?.text)
        assertEquals("", shell.facet.getString(CommunityScreen.DRAFT, "?"))
    }

    @Test
    fun theChatHeaderShowsTheFriendAndItsCloseAndTheBackButtonCloseTheChat() {
        clickOn("social-row-friend-moss")
        assertEquals("Moss", layout().findChild("social-chat-header-name")?.text)
        assertEquals("Away", layout().findChild("social-chat-header-status")?.text)
        clickOn("social-chat-header-close")
        assertNull(server.social.selected)
        assertNull(layout().findChild("social-chat-input"))

        clickOn("social-row-friend-moss")
        clickOn("social-chat-back")
        assertNull(server.social.selected)
    }

    @Test
    fun aMessagesLinkIsDrawnInTheLinkColourFromWhereItsBoxIsMeasuredAndTheBoxCopiesIt() {
        clickOn("social-row-friend-kestrel")
        val tree = layout()
        val line = (0..3).first { tree.findChild("social-chat-message-2-line-$it-link-0") != null }
        val text = if (line == 0) "social-chat-message-2-text" else "social-chat-message-2-line-$line-text"
        val drawn = LayoutCommandBuilder(shell.theme.palette).paint(tree.children).filterIsInstance<Element.TextBlock>().first { it.key == "$text.text" }
        // The link boxes are measured from the line's left edge, so the line is set from there.
        assertEquals(LineBreakMode.Start, drawn.align)
        assertEquals(shell.theme.link, drawn.spans!!.first { it.text.startsWith("https://") }.color)
        clickOn("social-chat-message-2-line-$line-link-0")
        assertEquals("https://maps.example.net/base", shell.copied)
    }

    @Test
    fun aBlankMessageIsNotSentAndALongOneWrapsOntoMoreLines() {
        clickOn("social-row-friend-juniper")
        typeMessage("   ")
        clickOn("social-chat-send")
        assertEquals(emptyList<SocialStandIn.Message>(), server.social.conversation("juniper"))

        typeMessage(" and more".repeat(40))
        clickOn("social-chat-send")
        assertNotNull(layout().findChild("social-chat-message-0-line-1-text"))
    }

    @Test
    fun theInviteButtonOpensThePopoverAndARowsInviteIsRecorded() {
        clickOn("social-invites")
        assertEquals(CommunityScreen.POPOVER, shell.overlayKey)
        clickOn("social-invite-row-kestrel-invite")
        assertEquals(true, server.social.invited("kestrel"))
        assertEquals("Invited", layout().findChild("social-invite-row-kestrel-invite")?.text)
    }

    @Test
    fun theInviteSearchKeepsTheFriendsWhoseNamesMatch() {
        clickOn("social-invites")
        val tree = layout()
        val r = tree.findChild("social-invite-search")!!.rect
        val resolver = TargetResolver(LauncherShell.commands(tree))
        val field = resolver.findInputAt(tree, r.x + 4f, r.y + 4f)
        shell.focus(field)
        // The click on the field, as the renderer's tap takes it, leaves the popover open.
        resolver.resolveTarget(tree, r.x + 4f, r.y + 4f)?.takeIf { it.id != field?.primaryCommand?.id }?.let(shell::dispatch)
        assertEquals(CommunityScreen.POPOVER, shell.overlayKey)
        shell.type("mo")
        assertNotNull(layout().findChild("social-invite-row-moss"))
        assertNull(layout().findChild("social-invite-row-kestrel"))
    }

    @Test
    fun aRowsContextButtonOpensItsMenuUnderTheRowOrOverItWhereTheWindowEndsWhoseRemoveEntryRemovesTheFriend() {
        windowHeight = 520f
        clickOn("social-row-friend-juniper-context")
        val last = layout()
        val menu = last.findChild("social-menu-menu")!!.rect
        assertEquals(last.findChild("social-row-friend-juniper")!!.rect.y, menu.y + menu.height)
        shell.closeOverlay()
        clickOn("social-row-friend-moss-context")
        assertEquals(CommunityScreen.CONTEXT, shell.overlayKey)
        val tree = layout()
        assertEquals("Moss", tree.findChild("social-menu-menu-header")?.text)
        assertEquals(tree.findChild("social-row-friend-moss")!!.rect.let { it.y + it.height }, tree.findChild("social-menu-menu")!!.rect.y)
        assertTrue(tree.findChild("social-menu-menu-unfriend")!!.rect.let { it.y + it.height } <= windowHeight)
        // The menu hangs below the anchor's box, so that box must not clip it away.
        assertFalse("social-menu-anchor.clip" in LayoutCommandBuilder(ThemeColors2()).paint(tree.children).map { it.key })
        clickOn("social-menu-menu-unfriend")
        assertNull(shell.overlayKey)
        assertNull(server.social.friends.firstOrNull { it.id == "moss" })
    }

    @Test
    fun aMenusProfileEntryOpensTheProfileCardWhoseMessageButtonOpensTheChat() {
        clickOn("social-row-friend-kestrel-context")
        clickOn("social-menu-menu-profile")
        assertEquals(CommunityScreen.CARD, shell.overlayKey)
        assertEquals("128", layout().findChild("social-profile-stat-wins-value")?.text)
        assertEquals(server.social.friends.first { it.id == "kestrel" }.avatar, layout().findChild("social-profile-head-image")?.text)
        clickOn("social-profile-profile")
        assertNull(shell.overlayKey)
        assertEquals("kestrel", server.social.selected)
    }

    @Test
    fun theFriendButtonArmsThenRemovesTheFriend() {
        clickOn("social-row-friend-moss-context")
        clickOn("social-menu-menu-profile")
        clickOn("social-profile-friend")
        assertEquals("Remove friend", layout().findChild("social-profile-friend-label")?.text)
        assertNotNull(server.social.friends.firstOrNull { it.id == "moss" })
        clickOn("social-profile-friend")
        assertNull(server.social.friends.firstOrNull { it.id == "moss" })
        assertNull(layout().findChild("social-row-friend-moss"))
    }

    @Test
    fun bubblesWrapByLineBreaksAndSplitLongWordsKeepingGraphemesWhole() {
        val crlf = bubbleGroup("one\r\ntwo", emptyList(), 500f, 14f)
        assertEquals(listOf(0 until 3, 5 until 8), crlf.lines.map { it.start until it.end })
        assertEquals(true, bubbleGroup("x".repeat(60), emptyList(), 60f, 14f).lines.size > 1)
        // A thumbs-up with a skin-tone modifier is one cluster of four UTF-16 units.
        assertEquals(4, "\uD83D\uDC4D\uD83C\uDFFDx".nextGraphemeEnd(0, 5))
    }

    @Test
    fun theInvitePopoversHeightFollowsItsStateAndRowCount() {
        fun card(rows: Int, state: ActionState?) = ActionCard(
            "", "", List(rows) { CommunityScreen.inviteCard(server.social, "").items.first() }, "Invite", "Invited", "",
            TextValue.literal(true), null, null, state,
        )
        assertEquals(68 + 58 + 14, measureHeight(card(0, null), 380))
        assertEquals(68 + 6 * 58 + 14, measureHeight(card(9, null), 380))
        assertEquals(68 + 3 * 58 + 14, measureHeight(card(1, ActionState.Idle), 380))
        assertEquals(14 + 72 + 14, measureHeight(card(1, ActionState.Progress("Sending", 0.5f)), 380))
    }

    @Test
    fun theProfileCardsHeightCountsItsOptionalSections() {
        val bare = ProfileData("Kestrel", "kestrel", "")
        assertEquals(132, measureProfileHeight(bare))
        val link = ActionLink("report", "Report", Icon2("report"))
        assertEquals(
            132 + 56 + 48 + 26 + 48,
            measureProfileHeight(bare.copy(members = listOf(ProfileStat("w", "1", "Wins")), action = link, moderation = ProfileModeration("Muted", link))),
        )
    }

    @Test
    fun theFriendPanelPicksFriendsAndCreatesAGroupThenShowsItsCompactHead() {
        clickOn("social-panel-open")
        assertEquals(FriendPanel.KEY, shell.overlayKey)
        assertNotNull(layout().findChild("social-panel-friend-moss-chevron"))
        clickOn("social-panel-create-group", edge = true)
        clickOn("social-panel-friend-kestrel", edge = true)
        assertFalse(FriendPanel.handle(FriendPanel.SEND, shell))
        assertEquals(emptyList<List<String>>(), server.social.groups)
        // A search keeps the friend picked before, so both picks count for Create group.
        typeMessage("mo", "social-panel-search")
        clickOn("social-panel-friend-moss", edge = true)
        assertNotNull(layout().findChild("social-panel-friend-moss-check-icon"))
        assertNotNull(layout().findChild("social-panel-friend-kestrel-check-icon"))
        assertNull(layout().findChild("social-panel-friend-juniper"))
        clickOn("social-panel-send")
        assertEquals(listOf(listOf("kestrel", "moss")), server.social.groups.map { it.members })
        // The dock is its compact head for the group: avatar, name and close, 220 x 44.
        val head = layout()
        assertEquals(220f to 44f, head.findChild("social-panel")!!.rect.let { it.width to it.height })
        assertEquals("Kestrel, Moss", head.findChild("social-panel-name")?.text)
        assertNotNull(head.findChild("social-panel-avatar"))
        assertNotNull(head.findChild("social-panel-close"))
        clickOn("social-panel-head", edge = true)
        assertNull(shell.overlayKey)
        assertEquals("group-1", server.social.selected)
    }

    @Test
    fun aGroupIsListedWithTheConversationsAndItsChatHeaderShowsTheAvatarPair() {
        server.social.createGroup(listOf("kestrel", "moss"))
        clickOn("social-row-group-1")
        val tree = layout()
        assertEquals("Kestrel, Moss", tree.findChild("social-chat-header-name")?.text)
        // AvatarLayersKt's buildAvatarPair: two framed heads, the second ringed.
        assertNotNull(tree.findChild("social-chat-header-avatar-1-frame"))
        assertNotNull(tree.findChild("social-chat-header-avatar-2-ring"))
        typeMessage("Hi both")
        clickOn("social-chat-send")
        assertEquals("Hi both", server.social.conversation("group-1").last().text)
        shell.select(NavSection.Chat)
        clickOn("chat-list-row-group-1")
        assertEquals("Kestrel, Moss", layout().findChild("chat-chat-window-title")?.text)
    }
}
