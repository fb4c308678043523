/*
 * Tests for the title bar's counts and its return-to-game pill, and the notifications header on
 * Light, through the start's path without a window: the shell over the shipped stand-in is laid
 * out, a control is hit-tested and its command dispatched, then the document or the stand-in is read.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.theme.ColorUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class TitleBar7Test {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private fun layout(s: LauncherShell = shell) = LayoutEngine().layout(s.document(), Size(1280f, 800f), s.facet, emptyMap())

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

    @Test
    fun theReturnPillShowsWhileAnInstanceRunsAndOpensItsPage() {
        val running = server.instances.instances.first { it.status == "running" }
        val tree = layout()
        val pill = tree.findChild("shell-titlebar-game-return")!!
        assertEquals("Return to game", pill.text)
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, pill.rect.x + pill.rect.width / 2f, pill.rect.y + pill.rect.height / 2f)!!)
        assertEquals(InstancePage.routeId, shell.page)
        assertEquals(running.id, shell.facet.getString(ProfilesScreen.OPEN_KEY, ""))
        server.instances.stop(running.id)
        assertNull(layout().findChild("shell-titlebar-game-return"))
    }

    @Test
    fun theNotificationsHeaderIsReadableOnLight() {
        val data = File(LauncherServer.DEFAULT_DATA).readText().replaceFirst("\"theme\": \"dawn\"", "\"theme\": \"light\"")
        val light = LauncherServer(Json.parseToJsonElement(data).jsonObject)
        val resolved = ShellTheme.resolve(light)
        val s = LauncherShell(light, ShellTheme.use(resolved), resolved.theme.displayName)
        s.select(NavSection.Notifications)
        val tree = layout(s)
        val title = tree.findChild("${NotificationsScreen.KEY}-title")!!
        // The fill drawn last under the title (elements are drawn in the tree's order) is the
        // panel's own: its floating shadows lie under it.
        val under = tree.children.takeWhile { it !== title }.last { it.isVisible && it.background != null && it.rect.contains(title.rect.x + 4f, title.rect.y + 4f) }
        assertEquals(NotificationsScreen.KEY, under.id)
        assertTrue(ColorUtils.contrastRatio(title.props.foreground!!, under.background!!) >= 4.5)
    }
}
