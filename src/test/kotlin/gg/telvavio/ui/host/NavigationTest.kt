/*
 * Tests for the shell's routing, the title bar's controls, the overlay layer and the
 * notifications screen, through the start's path without a window: the shell over the stand-in
 * is laid out by the LayoutEngine, a control is hit-tested by the TargetResolver and the command
 * under it dispatched, then the document or the stand-in is read.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Command
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.WindowAction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NavigationTest {
    private val server = LauncherServer.fromFile()
    private val shell = LauncherShell(server)
    private fun layout() = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())

    /** The command under the point (x, y) of the laid-out shell. */
    private fun commandAt(x: Float, y: Float): Command? {
        val tree = layout()
        return TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, x, y)
    }

    /** Lays the shell out, finds the command under the centre of [id] and dispatches it. */
    private fun clickOn(id: String): WindowAction? {
        val r = layout().findChild(id)!!.rect
        return shell.dispatch(commandAt(r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    @Test
    fun routeCommandAndRailSelectTheSameDestination() {
        val id = LauncherShell.routeId(NavSection.Notifications)
        shell.dispatch(Command(shell.graph!!.toRuntimeCommandTarget(id)))
        assertEquals(NavSection.Notifications, shell.selected)
        val byRoute = layout().findChild(LauncherShell.CONTENT)!!.attribute.children.map { it.id }
        clickOn("shell-rail-item-home")
        clickOn("shell-rail-item-notifications")
        assertEquals(NavSection.Notifications, shell.selected)
        assertEquals(byRoute, layout().findChild(LauncherShell.CONTENT)!!.attribute.children.map { it.id })
    }

    @Test
    fun titleBarControlsDispatch() {
        clickOn("shell-titlebar-theme-customizer")
        assertEquals(NavSection.Themes, shell.selected)
        clickOn("shell-titlebar-giveaways")
        assertEquals(NavSection.Rewards, shell.selected)
        // Reports opens the moderation queue's route, which shows its name until it is routed.
        clickOn("shell-titlebar-reports")
        assertEquals("Moderation", layout().findChild("shell-content-title")!!.text)
        assertEquals(WindowAction.Settings, clickOn("shell-titlebar-window-settings"))
        assertEquals(NavSection.Settings, shell.selected)
        // The live status's dismiss drops it from the stand-in and the bar.
        assertNotNull(layout().findChild("shell-titlebar-live"))
        clickOn("shell-titlebar-live-dismiss")
        assertNull(server.notifications.live)
        assertNull(layout().findChild("shell-titlebar-live"))
    }

    @Test
    fun overlayOpensAndItsBackdropClickClosesIt() {
        shell.select(NavSection.Notifications)
        val row = layout().findChild("notifications-n1")!!.rect
        clickOn("shell-titlebar-support")
        assertEquals("titlebar.support", shell.overlayKey)
        assertNotNull(layout().findChild("shell-overlay-support-title"))
        // The backdrop takes the click over the content's row under it, and closes the overlay.
        shell.dispatch(commandAt(row.x + 40f, row.y + 20f)!!)
        assertNull(shell.overlayKey)
        assertFalse(server.notifications.all.first { it.id == "n1" }.read)
        assertNull(layout().findChild("shell-overlay-support-title"))
        // Its own close control closes it too.
        clickOn("shell-titlebar-support")
        clickOn("shell-overlay-support-close")
        assertFalse(shell.overlayKey != null)
    }

    @Test
    fun notificationsScreenShowsTheStandInsNotificationsAndItsActionsChangeThem() {
        clickOn("shell-titlebar-notifications")
        assertEquals(NavSection.Notifications, shell.selected)
        assertEquals(server.notifications.all.map { it.text }, server.notifications.all.map { layout().findChild("notifications-${it.id}-text")!!.text })
        val badge = { layout().findChild("shell-titlebar-notifications-badge-count")?.text }
        assertEquals("3", badge())
        clickOn("notifications-n1-read")
        assertTrue(server.notifications.all.first { it.id == "n1" }.read)
        assertNull(layout().findChild("notifications-n1-read"))
        assertEquals("2", badge())
        clickOn("notifications-n4-dismiss")
        assertNull(layout().findChild("notifications-n4"))
        // Opening one marks it read and shows the destination it names.
        clickOn("notifications-n2")
        assertTrue(server.notifications.all.first { it.id == "n2" }.read)
        assertEquals(NavSection.Rewards, shell.selected)
    }

    @Test
    fun emptyNotificationsSayNoneRemain() {
        shell.select(NavSection.Notifications)
        server.notifications.all.forEach { clickOn("notifications-${it.id}-dismiss") }
        assertNotNull(layout().findChild("notifications-empty"))
        assertNull(layout().findChild("shell-titlebar-notifications-badge-count"))
    }
}
