/*
 * Tests for input through the shell as the start makes it, on data longer than the shipped one
 * (14 notifications and friends, a 30-message chat, 7 servers, the last full, 6 prizes, 3 of them
 * won and unclaimed, two Settings sections of 16 rows): the wheel (TargetResolver.computeScrollOffsets,
 * as the renderer calls it) scrolls each list that runs past its area until its last item shows (the
 * notifications page and popover, the Servers grid, the Community rows and invite popover, the
 * friend panel, Rewards' prize column) and each chat, which opens at its newest message, back to its
 * first (the Community chat pane, the Chat destination's conversation), and the Ready to claim list
 * is as high as the rows it draws; where the wheel left a list is dropped by a sent message and a
 * reopened chat (shown at the newest message), an opened Settings section and a Rewards tab (at
 * their start); a text field is a Tab stop, shows its
 * placeholder and caret, takes the typed keys only while focused, and Enter sends the chat's
 * message; the topmost open dialog keeps hover (a rail entry under it shows no tooltip) and Tab
 * to itself, its backdrop takes no hover tone and a click on it (or on the version request's own
 * scrim, not on its panel) closes it; a right click on a friend row opens its context menu beside
 * the row where the list is scrolled to.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.ButtonEmphasis
import gg.telvavio.ui.Command
import gg.telvavio.ui.InputContext
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.render.hoverTargetAt
import gg.telvavio.ui.render.hoveredAt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Input7Test {
    private fun many(n: Int, item: (Int) -> String) = (0 until n).joinToString(",", "[", "]") { item(it) }
    private val shell = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"account":{"name":"Wren"},
        "notifications":${many(14) { """{"id":"n$it","title":"Note $it","text":"Text $it","opens":"Home"}""" }},
        "social":{"friends":${many(14) { """{"id":"f$it","name":"Friend $it","avatar":"","status":"Online","activity":""}""" }},
            "chats":[{"with":"f0","messages":${many(30) { """{"from":"f0","text":"Message $it"}""" }}}]},
        "servers":{"list":${many(7) { """{"id":"s$it","name":"Server $it","address":"s$it.test","running":true,"players":${it + 1},"maxPlayers":7,"listed":true}""" }}},
        "giveaways":{"events":[{"id":"past","title":"Past","live":false,"entries":["Wren"],
            "prizes":${many(6) { """{"id":"p$it","name":"Prize $it","kind":"gems","code":"C-$it"}""" }},
            "winners":${many(3) { """{"name":"Wren","prize":"p$it","claimed":false}""" }}}]},
        "moderation":{"cases":${many(9) { """{"id":"c$it","subject":"Player $it","reported":"2026-12-1${it}T10:00","reports":[{"reporter":"Cleo","reason":"Spam","when":"now"}]}""" }}},
        "settings":{"sections":${many(2) { s -> """{"id":"s$s","title":"Section $s","group":"Launcher","rows":${many(16) { """{"key":"r$s-$it","name":"Row $it","group":"Group $s","value":false}""" }}}""" }}}}""").jsonObject))

    private fun layout(offsets: Map<String, Vec2> = emptyMap()): LayoutNode =
        LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, offsets)

    /** The offsets after wheel turns down (or [up]) over the shown part of [list], until it moves no further. */
    private fun scrolledOffsets(list: String, up: Boolean = false): Map<String, Vec2> {
        var offsets = emptyMap<String, Vec2>()
        repeat(40) {
            val tree = layout(offsets)
            val r = tree.findChild(list)!!.rect
            val y = r.y + (minOf(r.y + r.height, 800f) - r.y) / 2f
            offsets = TargetResolver(emptySet()).computeScrollOffsets(tree, offsets, r.x + r.width / 2f, y, 0f, if (up) -1f else 1f, 40f, null, false, false, null, null, null)
        }
        return offsets
    }

    private fun scrolled(list: String, up: Boolean = false): LayoutNode = layout(scrolledOffsets(list, up))

    /** Whether [item] lies wholly in the part of [list] the window shows. */
    private fun LayoutNode.shows(item: String, list: String): Boolean {
        val i = findChild(item)!!.rect
        val l = findChild(list)!!.rect
        return i.y >= l.y - 0.5f && i.y + i.height <= minOf(l.y + l.height, 800f) + 0.5f
    }

    private fun wheelReaches(item: String, list: String, up: Boolean = false) {
        assertFalse(layout().shows(item, list), item)
        assertTrue(scrolled(list, up).shows(item, list), item)
    }

    @Test
    fun theWheelScrollsEachLongListToItsLastItem() {
        shell.select(NavSection.Notifications)
        wheelReaches("notifications-body-entry-13", "notifications-body")
        shell.dispatch(Command("titlebar", mapOf("action" to FacetValue.StringValue(LauncherShell.NOTIFICATIONS.key))))
        wheelReaches("notifications-popover-body-entry-13", "notifications-popover-body")
        shell.select(NavSection.Servers)
        wheelReaches("${ServersScreen.GRID}-card-6", "${ServersScreen.GRID}-body-scroll")
        shell.select(NavSection.Community)
        wheelReaches("${CommunityScreen.ROW}friend-f13", CommunityScreen.LIST)
        act(CommunityScreen.INVITES)
        wheelReaches("${CommunityScreen.POPOVER}-row-f13", "${CommunityScreen.POPOVER}-list")
        shell.closeOverlay()
        act(CommunityScreen.OPEN + "f0")
        wheelReaches("${CommunityScreen.CHAT}-message-0-text", "${CommunityScreen.CHAT}-messages-f0", up = true)
        shell.select(NavSection.Chat)
        wheelReaches("chat-chat-window-body-entry-0", "chat-chat-window-body", up = true)
        shell.select(NavSection.Community)
        shell.dispatch(Command("panel", mapOf("action" to FacetValue.StringValue(FriendPanel.OPEN))))
        wheelReaches("${FriendPanel.KEY}-friend-f13", "${FriendPanel.KEY}-friends")
        shell.select(NavSection.Rewards)
        shell.setValue(RewardsScreen.TAB_KEY, FacetValue.StringValue("Prizes"))
        wheelReaches(RewardsScreen.prizeCardId("p5"), RewardsScreen.COLUMN)
        // The Ready to claim list holds its three 64-high rows under its 44-high heading.
        val ready = layout().findChild("rewards-unclaimed-list")!!.rect
        assertEquals(3 * 64f, ready.height)
        // The case popup's queue, newest first: the oldest case is its last row.
        shell.dispatch(Command("titlebar", mapOf("action" to FacetValue.StringValue(LauncherShell.REPORTS.key))))
        act(ModerationScreen.OPEN + "c8")
        wheelReaches("${ModerationScreen.CASE_POPUP}-case-c0", "${ModerationScreen.CASE_POPUP}-queue-rows")
    }

    @Test
    fun aSentMessageAReopenedChatASectionAndATabShowNotWhereTheWheelLeftTheirList() {
        // The window lays the shell out at the offsets the wheel left (shell.offsets), as the start does.
        shell.select(NavSection.Community)
        act(CommunityScreen.OPEN + "f0")
        val pane = "${CommunityScreen.CHAT}-messages-f0"
        shell.offsets = scrolledOffsets(pane, up = true)
        shell.setValue(CommunityScreen.DRAFT, FacetValue.StringValue("hello"))
        act(CommunityScreen.SEND)
        assertTrue(layout(shell.offsets).shows("${CommunityScreen.CHAT}-message-30-text", pane))
        shell.offsets = scrolledOffsets(pane, up = true)
        act(CommunityScreen.BACK)
        act(CommunityScreen.OPEN + "f0")
        assertTrue(layout(shell.offsets).shows("${CommunityScreen.CHAT}-message-30-text", pane))
        // The Chat destination's conversation, the same.
        shell.select(NavSection.Chat)
        val body = "chat-chat-window-body"
        shell.offsets = scrolledOffsets(body, up = true)
        shell.setValue(ChatScreen.DRAFT, FacetValue.StringValue("again"))
        act(ChatScreen.SEND)
        assertTrue(layout(shell.offsets).shows("$body-entry-31", body))
        shell.offsets = scrolledOffsets(body, up = true)
        act(ChatScreen.OPEN + "f0")
        assertTrue(layout(shell.offsets).shows("$body-entry-31", body))
        // A Settings section opens at its top, not at the last one's scroll.
        shell.select(NavSection.Settings)
        shell.offsets = scrolledOffsets("settings-panel-scroll")
        act(SettingsScreen.OPEN + "s1")
        assertTrue(layout(shell.offsets).shows("settings-panel-group-group-1", "settings-panel-scroll"))
        // A Rewards tab opens at its start.
        shell.select(NavSection.Rewards)
        act(RewardsScreen.SELECT_TAB + "Prizes")
        shell.offsets = scrolledOffsets(RewardsScreen.COLUMN)
        act(RewardsScreen.SELECT_TAB + "Past")
        act(RewardsScreen.SELECT_TAB + "Prizes")
        assertTrue(layout(shell.offsets).shows(RewardsScreen.prizeCardId("p0"), RewardsScreen.COLUMN))
    }

    private fun act(action: String) = shell.dispatch(Command("test", mapOf("action" to FacetValue.StringValue(action))))
    private fun center(tree: LayoutNode, id: String) = tree.findChild(id)!!.rect.let { it.x + it.width / 2f to it.y + it.height / 2f }

    @Test
    fun aFieldShowsItsPlaceholderAndCaretTakesTabAndKeysAndEnterSendsTheChat() {
        shell.select(NavSection.Store)
        val tree = layout()
        val field = StoreScreen.SEARCH
        // Tab goes round the controls onto the field, which the painter then draws with its
        // placeholder (the search bar's hint) and its caret.
        repeat(300) { if (shell.focusedId != field) shell.focusNext(tree) }
        assertEquals(field, shell.focusedId)
        val drawn = LayoutCommandBuilder(shell.theme.palette, context = InputContext(shell.focusedId)).paint(tree.children)
        assertEquals("Search the store", drawn.filterIsInstance<DrawElement.TextBlock>().first { it.key == "$field.hint" }.text)
        assertTrue(drawn.any { it.key == "$field.caret" })
        // Typed keys go to the focused field, and to no field once Tab moved on.
        shell.type("em")
        shell.focusNext(tree)
        shell.type("x")
        assertEquals("em", shell.facet.getString(StoreScreen.SEARCH_KEY, ""))
        // A click on the chat's message field focuses it; Enter sends what was typed.
        shell.select(NavSection.Community)
        act(CommunityScreen.OPEN + "f0")
        val chat = layout()
        val (x, y) = center(chat, "${CommunityScreen.CHAT}-input")
        shell.focus(TargetResolver(LauncherShell.commands(chat)).findInputAt(chat, x, y))
        shell.type("hello")
        shell.activateFocused(chat)
        assertEquals("hello", shell.launcher.social.conversation("f0").last().text)
    }

    @Test
    fun anOpenDialogKeepsHoverAndTabAndItsBackdropClickClosesIt() {
        shell.select(NavSection.Servers)
        act(ServersScreen.joinAction("s0").key)
        val tree = layout()
        val commands = LauncherShell.commands(tree)
        val dialog = tree.findChild(ServersScreen.joinDialogKey("s0"))!!.rect
        // Over the dialog's panel where no control lies, nothing is hovered: not the backdrop under it.
        val resolver = TargetResolver(commands)
        assertNull(resolver.resolveTarget(tree, dialog.x + 8f, dialog.y + dialog.height - 8f))
        assertNull(hoverTargetAt(resolver, tree, commands, dialog.x + 8f, dialog.y + dialog.height - 8f))
        // Tab keeps to the dialog's controls.
        repeat(8) {
            shell.focusNext(tree)
            val r = tree.findChild(shell.focusedId!!)!!.rect
            assertTrue(dialog.contains(r.x + r.width / 2f, r.y + r.height / 2f), shell.focusedId)
        }
        // The dimmed backdrop under the pointer takes no control's hover tone; a click on it, beside
        // the dialog, closes it.
        val backdrop = "${LauncherShell.OVERLAY}-backdrop"
        assertEquals(backdrop, hoverTargetAt(resolver, tree, commands, dialog.x - 20f, dialog.y + 20f))
        assertTrue(LayoutCommandBuilder(shell.theme.palette, Highlights(hoveredId = backdrop)).build(tree).commands.none { it.key == "$backdrop.hover" })
        shell.dispatch(resolver.resolveTarget(tree, dialog.x - 20f, dialog.y + 20f)!!)
        assertNull(shell.overlayKey)
        // The version request, drawn over its own scrim, stays open on a click on its panel and
        // closes on one on the scrim beside it.
        ServerDialogs.join(shell, "s6")
        val request = ServerDialogs.requestId("s6")
        val over = layout()
        val panel = over.findChild(request)!!.rect
        assertNull(TargetResolver(LauncherShell.commands(over)).resolveTarget(over, panel.x + 8f, panel.y + panel.height - 8f))
        // A rail entry under its backdrop takes no hover, as it takes no click: its tooltip stays hidden.
        val entry = over.findChild("shell-rail-item-servers")!!.rect
        shell.hover(hoveredAt(TargetResolver(LauncherShell.commands(over)), over, entry.x + 2f, entry.y + 2f))
        assertTrue(layout().children.none { it.id == "shell-rail-item-servers-tooltip" && it.isVisible })
        shell.dispatch(TargetResolver(LauncherShell.commands(over)).resolveTarget(over, panel.x - 20f, panel.y + 20f)!!)
        assertNull(shell.overlayKey)
        // Of two open dialogs Tab and Shift+Tab keep to the topmost: a case's Warn confirmation, not its popup under it.
        act(ModerationScreen.OPEN + "c0")
        act(ModerationScreen.DECIDE + "c0.warn")
        val confirm = layout()
        val box = confirm.findChild("${ModerationScreen.CASE_POPUP}-confirmation")!!.rect
        repeat(6) {
            shell.focusNext(confirm, backwards = it >= 3)
            val r = confirm.findChild(shell.focusedId!!)!!.rect
            assertTrue(box.contains(r.x + r.width / 2f, r.y + r.height / 2f), shell.focusedId)
        }
    }

    @Test
    fun aRightClickOnAFriendRowOpensItsContextMenuBesideTheRowWhereTheListIsScrolledTo() {
        shell.select(NavSection.Community)
        // The window lays the shell out at the offsets the wheel left, as the start does.
        shell.offsets = scrolledOffsets(CommunityScreen.LIST)
        val tree = layout(shell.offsets)
        val (x, y) = center(tree, "${CommunityScreen.ROW}friend-f13")
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, x, y, ButtonEmphasis.Secondary)!!)
        assertEquals(CommunityScreen.CONTEXT, shell.overlayKey)
        // The last row ends the scrolled list: its menu stands right over it.
        val menu = layout(shell.offsets)
        assertEquals(menu.findChild("${CommunityScreen.ROW}friend-f13")!!.rect.y, menu.findChild("${CommunityScreen.CONTEXT}-menu")!!.rect.let { it.y + it.height })
    }
}
