/*
 * The Notifications destination's screen: NotificationPanelKt's showNotification over a
 * ComponentGroup3 made from the stand-in's notifications, one entry per notification (unread ones
 * marked "New"), each firing its open action, with the group's mark-all-read action in the
 * panel's header while any is unread; with none the panel says so. The title bar's notifications
 * control opens the same panel at its own size over the content (popover). While the stand-in has
 * not answered the request for them, StatusAlertComponents' failed-request alert stands in its
 * place, and its retry asks again.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.Anchor
import gg.telvavio.ui.components.ComponentEntry
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.RequestState
import gg.telvavio.ui.components.StatusModel
import gg.telvavio.ui.components.buildStatusAlert
import gg.telvavio.ui.components.ComponentGroup3
import gg.telvavio.ui.components.IconSet
import gg.telvavio.ui.components.ListItemData
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.showNotification
import gg.telvavio.stubs.NotificationsStandIn

/** The notifications panel over the stand-in's notifications and the actions on them. */
object NotificationsScreen : ShellScreen {
    override val section = NavSection.Notifications

    /** Key of the screen's panel. */
    const val KEY = "notifications"

    /** The action of notification [id]: open it (mark it read and show what it names). */
    fun open(id: String) = Icon2("notifications.open.$id")

    /** The group's action: mark every notification read. */
    val READ_ALL = Icon2("notifications.read-all")

    /** The status alert's retry: ask the stand-in for the notifications again. */
    val RETRY = Icon2("notifications.retry")

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val w = (width - 48f).toInt()
        val h = (height - 48f).toInt()
        if (unanswered(scope, shell, KEY, width.toInt(), height.toInt())) return
        scope.showNotification(KEY, group(shell.launcher.notifications), width = w, height = h, theme = shell.theme, frameBounds = {
            x(Dimension.Pixels(24f)); y(Dimension.Pixels(24f)); w(Dimension.Pixels(w.toFloat())); h(Dimension.Pixels(h.toFloat()))
        })
    }

    /**
     * While the stand-in has not answered the request for the notifications, StatusAlertComponents'
     * failed-request alert [width] by [height] under [key], whose retry asks again; true when shown.
     */
    private fun unanswered(scope: ComponentScope, shell: LauncherShell, key: String, width: Int, height: Int): Boolean {
        if (shell.launcher.notifications.answered) return false
        val model = StatusModel(RequestState.Failed, "Notifications are unavailable", "The notifications service did not answer.", "Retry")
        scope.buildStatusAlert("$key-status", model, RETRY, ComponentProps(key = "$key-status"), width, height, 1f, shell.theme)
        return true
    }

    /**
     * The same panel, [POPOVER_WIDTH] by 360, as the title bar's notifications control opens it
     * over the content, under the control at the right of an area [width] wide: wide enough for
     * the header's title beside its action and for the status alert's one-line title and body.
     */
    fun popover(scope: ComponentScope, shell: LauncherShell, width: Float) = with(scope) {
        val pw = POPOVER_WIDTH
        bounds { x(Dimension.Pixels(width - pw - 8f)); y(Dimension.Pixels(8f)); width(Dimension.Pixels(pw.toFloat())); height(Dimension.Pixels(360f)) }
        if (unanswered(this, shell, "$KEY-popover", pw, 360)) return@with
        showNotification("$KEY-popover", group(shell.launcher.notifications), width = pw, theme = shell.theme, frameBounds = {
            x(Dimension.Pixels(0f)); y(Dimension.Pixels(0f)); w(Dimension.Pixels(pw.toFloat())); h(Dimension.Pixels(360f))
        })
    }

    /** The popover's width. */
    const val POPOVER_WIDTH = 440

    /**
     * The group the panel shows: titled with the unread count, one entry per notification (read
     * ones checked), the panel's icon on each, mark-all-read as its action while any is unread.
     */
    fun group(store: NotificationsStandIn): ComponentGroup3 {
        val unread = store.unreadCount()
        return ComponentGroup3(
            order = 0,
            name = "Mark all read",
            key = KEY,
            title = if (unread > 0) "Notifications  ·  $unread unread" else "Notifications",
            collapsible = false,
            searchable = false,
            entries = store.all.map { ComponentEntry(it.title, it.text, selected = it.read, value = if (it.read) "" else "New", icon = open(it.id)) },
            progress = TextValue.literal(0f),
            trigger = IconSet(activeIcon = Icon2("asset.launcher.nav.notifications")),
            summary = "No notifications",
            icon = null,
            badge = null,
            tag = KEY,
            action = if (unread > 0) READ_ALL else null,
            hint = null,
            enabled = true,
            range = Anchor(),
            labels = emptyList(),
            textStyle = ListItemData(),
            callback = null,
        )
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val store = shell.launcher.notifications
        if (action == READ_ALL.key) { store.markAllRead(); return true }
        if (action == RETRY.key) { store.retry(); return true }
        val id = action.removePrefix("notifications.open.").takeIf { it != action } ?: return false
        val n = store.all.firstOrNull { it.id == id } ?: return false
        store.markRead(id)
        NavSection.entries.firstOrNull { it.name == n.opens }?.let { shell.select(it) }
        return true
    }
}
