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
import gg.telvavio.ui.components.TextMeasurer
import gg.telvavio.ui.components.WindowAction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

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
        // Reports opens the moderation route: its case list.
        clickOn("shell-titlebar-reports")
        assertNotNull(layout().findChild(ModerationScreen.KEY))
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
        val row = layout().findChild("notifications-body-entry-0")!!.rect
        // The title bar's notifications control opens the panel over the content; its entries act.
        clickOn("shell-titlebar-notifications")
        assertEquals("titlebar.notifications", shell.overlayKey)
        // The popover's header title has room for its whole text beside the action.
        val title = layout().findChild("notifications-popover-title")!!
        assertTrue(title.rect.width >= TextMeasurer.measureBody(title.text!!, 14f))
        clickOn("notifications-popover-body-entry-3")
        assertTrue(server.notifications.all[3].read)
        assertEquals("titlebar.notifications", shell.overlayKey)
        // The backdrop takes the click over the content's entry under it, and closes the overlay.
        shell.dispatch(commandAt(row.x + 40f, row.y + 20f)!!)
        assertNull(shell.overlayKey)
        assertNull(layout().findChild("notifications-popover"))
        assertFalse(server.notifications.all[0].read)
        // The support popover closes from its own close control.
        clickOn("shell-titlebar-support")
        clickOn("shell-overlay-support-close")
        assertNull(shell.overlayKey)
    }

    @Test
    fun notificationsPanelShowsTheStandInsNotificationsAndItsActionsChangeThem() {
        clickOn("shell-rail-item-notifications")
        val texts = { layout().let { t -> server.notifications.all.indices.map { t.findChild("notifications-body-entry-$it-description")?.text } } }
        assertEquals(server.notifications.all.map { it.text }, texts())
        val badge = { layout().findChild("shell-titlebar-notifications-badge-count")?.text }
        val railBadge = { layout().findChild("shell-rail-item-notifications-badge-text")?.text }
        assertEquals("3", badge())
        assertEquals("3", railBadge())
        // The rail's count sits on its pill.
        assertNotNull(layout().findChild("shell-rail-item-notifications-badge-text")!!.background)
        // An entry's action marks it read; one naming no destination leaves the panel shown.
        clickOn("notifications-body-entry-3")
        assertTrue(server.notifications.all[3].read)
        assertNull(layout().findChild("notifications-body-entry-3-unread"))
        assertEquals("2", badge())
        assertEquals("2", railBadge())
        // One naming a destination shows it.
        clickOn("notifications-body-entry-1")
        assertEquals(NavSection.Rewards, shell.selected)
        // The group's action marks them all read, and is gone once none is unread.
        shell.select(NavSection.Notifications)
        clickOn("notifications-action")
        assertEquals(0, server.notifications.unreadCount())
        assertNull(layout().findChild("notifications-action"))
        assertNull(badge())
        assertNull(railBadge())
    }

    @Test
    fun unansweredNotificationsShowTheFailedRequestAlertWhoseRetryAsksAgain() {
        val server = LauncherServer(Json.parseToJsonElement("""{"notifications":[{"id":"n1","text":"Hi"}],"status":{"unavailable":2}}""").jsonObject)
        val shell = LauncherShell(server)
        shell.select(NavSection.Notifications)
        val layout = { LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap()) }
        val retry = {
            val tree = layout()
            val r = tree.findChild("notifications-status-retry")!!.rect
            shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + 4f, r.y + 4f)!!)
        }
        assertNull(layout().findChild("notifications-body-entry-0"))
        // The first retry fails too and the alert stays; the second is answered.
        retry()
        assertFalse(server.notifications.answered)
        retry()
        assertNull(layout().findChild("notifications-status"))
        assertEquals("Hi", layout().findChild("notifications-body-entry-0-description")!!.text)
    }

    @Test
    fun notificationsPanelWithNoneSaysSo() {
        val empty = LauncherShell(LauncherServer(Json.parseToJsonElement("""{"notifications":[]}""").jsonObject))
        empty.select(NavSection.Notifications)
        val tree = LayoutEngine().layout(empty.document(), Size(1280f, 800f), empty.facet, emptyMap())
        // The panel's empty branch is EmptyStateKt's empty state.
        assertEquals("No notifications", tree.findChild("notifications-body-message-title")!!.text)
        assertNotNull(tree.findChild("notifications-body-message-icon"))
        assertNull(tree.findChild("notifications-body-entry-0"))
    }
}
