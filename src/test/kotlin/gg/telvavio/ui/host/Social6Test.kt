/*
 * Tests for the Chat destination's chat window through the shell: a member picked from the list
 * opens that conversation in the dock panel's chat window, and a message typed into its field and
 * sent with its Send is added to the stand-in's conversation and shown, the latest above the field; a member row shows the
 * unread bell while its chat holds unread messages, its whole avatar inside it; on the Community destination the chat
 * header's expand button switches the header to its expanded form, whose unread bell shows while
 * another chat the account can open holds unread messages.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Social6Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server).apply { select(NavSection.Chat) }
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(id: String) {
        val tree = layout()
        val r = (tree.findChild(id) ?: error("no node $id")).rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun aMessageSentInTheChatWindowIsAddedToTheConversationAndShown() {
        clickOn("chat-list-row-moss")
        val window = layout().findChild("chat-chat-window")!!.rect
        val list = layout().findChild("chat-list")!!.rect
        assertTrue(window.x >= list.x + list.width, "the chat window lies right of the member list")
        val field = layout().findChild("chat-chat-window-body-input")!!.rect
        val tree = layout()
        shell.focus(TargetResolver(LauncherShell.commands(tree)).findInputAt(tree, field.x + 4f, field.y + 4f))
        shell.type("On my way")
        clickOn("chat-chat-window-action")
        assertEquals("On my way", server.social.conversation("moss").last().text)
        // The window opens at the latest message, shown above the field.
        val last = layout().findChild("chat-chat-window-body-entry-${server.social.conversation("moss").lastIndex}")!!
        assertEquals("On my way", layout().findChild("${last.id}-description")?.text)
        assertTrue(last.rect.y + last.rect.height <= layout().findChild("chat-chat-window-body-input")!!.rect.y)
        // A long message runs on over more lines, its row growing with it.
        assertTrue(layout().findChild("chat-chat-window-body-entry-24-description")!!.rect.height > 20f)
        assertEquals("", shell.facet.getString(ChatScreen.DRAFT, ""))
    }

    @Test
    fun aChatsUnreadBellShowsOnItsMemberRowUntilItIsOpened() {
        assertNotNull(layout().findChild("chat-list-row-kestrel-entry-unread"))
        assertNull(layout().findChild("chat-list-row-juniper-entry-unread"))
        // The row holds its whole entry: the avatar ends inside it.
        val (row, avatar) = listOf("", "-entry-avatar").map { layout().findChild("chat-list-row-kestrel$it")!!.rect }
        assertTrue(avatar.y + avatar.height <= row.y + row.height)
        clickOn("chat-list-row-kestrel")
        assertNull(layout().findChild("chat-list-row-kestrel-entry-unread"))
        assertNotNull(layout().findChild("chat-list-row-moss-entry-unread"))
    }

    @Test
    fun theChatHeadersExpandGivesItsExpandedFormWithTheUnreadBellOfTheChatsThatCanBeOpened() {
        shell.select(NavSection.Community)
        clickOn("social-row-friend-moss")
        assertNull(layout().findChild("social-chat-header-unread"))
        clickOn("social-chat-header-expand")
        val head = layout().findChild("social-chat-header-head")!!
        assertEquals(44f, head.rect.height)
        assertNull(layout().findChild("social-chat-header-expand"))
        assertNotNull(layout().findChild("social-chat-header-unread"))
        // Kestrel's unread chat can no longer be opened once they are removed: the bell clears.
        server.social.unfriend("kestrel")
        assertNull(layout().findChild("social-chat-header-unread"))
    }
}
