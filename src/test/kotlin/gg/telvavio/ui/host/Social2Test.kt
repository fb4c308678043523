/*
 * Tests for the social dock through the shell: the Community destination's Friends button opens
 * SocialDockCards' dock (its open form: the 300 x 360 panel with its floating shadows and the
 * friend panel's content), and a friend row in it opens the chat with that friend and closes it; the Chat
 * destination shows SocialPanelLayout's dock panel with the friends as members, its "+" opens the
 * friend panel, and a member's click opens that conversation in the panel's chat window.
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
import org.junit.jupiter.api.Test

class Social2Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server).apply { select(NavSection.Community) }
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun theFriendsButtonOpensTheDockWhoseFriendRowOpensTheChat() {
        assertNull(layout().findChild(FriendPanel.KEY))
        clickOn("social-panel-open")
        val dock = layout().findChild(FriendPanel.KEY)!!
        assertEquals(300f to 360f, dock.rect.width to dock.rect.height)
        assertNotNull(layout().findChild("${FriendPanel.KEY}-floating-shadow-0"))

        clickOn("${FriendPanel.KEY}-friend-kestrel")
        assertEquals("kestrel", server.social.selected)
        assertNull(shell.overlayKey)
        assertNotNull(layout().findChild("social-chat-input"))
    }

    @Test
    fun theChatDestinationListsTheFriendsItsPlusOpensTheFriendPanelAndAMemberTheConversation() {
        shell.select(NavSection.Chat)
        assertEquals("Chat", layout().findChild("chat-title")?.text)
        clickOn("chat-new")
        assertEquals(FriendPanel.KEY, shell.overlayKey)
        shell.closeOverlay()
        clickOn("chat-list-row-moss")
        assertEquals("moss", server.social.selected)
        assertEquals(NavSection.Chat, shell.selected)
        assertEquals("Moss", layout().findChild("chat-chat-window-title")?.text)
    }
}
