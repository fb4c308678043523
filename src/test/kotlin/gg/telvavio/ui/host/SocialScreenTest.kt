/*
 * Tests for the Community destination's friend list through the shell: a request row's accept
 * and reject buttons and a friend row's click, hit-tested on the laid-out document and dispatched
 * to the friends stand-in.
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

class SocialScreenTest {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server).apply { select(NavSection.Community) }
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String) {
        val tree = layout()
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun acceptMakesTheRequestAFriendRejectDropsItAndARowsClickSelectsTheFriend() {
        clickOn("social-row-request-tamsin-accept")
        assertEquals("Tamsin", server.social.friends.last().name)
        assertNull(layout().findChild("social-row-request-tamsin"))
        assertNotNull(layout().findChild("social-row-friend-tamsin"))

        clickOn("social-row-request-orrin-reject")
        assertEquals(listOf("kestrel", "moss", "juniper", "tamsin"), server.social.friends.map { it.id })
        assertNull(layout().findChild("social-row-request-orrin"))

        clickOn("social-row-friend-moss")
        assertEquals("moss", server.social.selected)
        assertNotNull(layout().findChild("social-row-friend-moss-active-warmth"))
    }
}
