/*
 * Tests for the title bar's counts and its return-to-game pill, and the notifications header on
 * Light, through the start's path without a window: the shell over the shipped stand-in is laid
 * out, a control is hit-tested and its command dispatched, then the document or the stand-in is read.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class TitleBar7Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    @Test
    fun reportsAndGiveawaysFollowTheModerationQueueAndTheLiveGiveaways() {
        assertNotNull(layout().findChild("shell-titlebar-reports-badge"))
        val live = server.giveaways.events.count { it.live }
        assertEquals("$live", layout().findChild("shell-titlebar-giveaways-badge-count")?.text)
        // Deciding every open case drops the dot; drawing the live giveaways drops the pill.
        server.moderation.openCases.forEach { server.moderation.decide(it.id, "approve") }
        server.giveaways.events.filter { it.live }.forEach { server.giveaways.draw(it.id) }
        assertNull(layout().findChild("shell-titlebar-reports-badge"))
        assertNull(layout().findChild("shell-titlebar-giveaways-badge-count"))
    }
}
