/*
 * The Notifications destination's screen: the account's notifications from the stand-in, unread
 * ones marked, each with its open, mark-read and dismiss actions, and mark-all-read over the list;
 * when none remain it says so. 002's own panel (NotificationPanelKt's showNotification over a
 * ComponentGroup3) does not compile yet: ComponentGroup3 waits on TextInputConfig, ActionHandler,
 * Anchor and ListItemData, which the shared widget work brings. Until then the screen lays the
 * same entries out through the ComponentScope DSL, as the shell's own parts are.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.NotificationsStandIn
import gg.telvavio.ui.Bindable
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.NavSection

/** The notifications list over the stand-in's notifications and the actions on them. */
object NotificationsScreen : ShellScreen {
    override val section = NavSection.Notifications

    /** Key prefix of the screen's nodes. */
    const val KEY = "notifications"

    /** The actions of one notification [id]: open, mark read, dismiss; and mark all read. */
    fun open(id: String) = Icon2("notifications.open.$id")
    fun read(id: String) = Icon2("notifications.read.$id")
    fun dismiss(id: String) = Icon2("notifications.dismiss.$id")
    val READ_ALL = Icon2("notifications.read-all")

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) = with(scope) {
        val items = shell.launcher.notifications.all
        val unread = items.count { !it.read }
        text("$KEY-title") {
            text(if (unread > 0) "Notifications  ·  $unread unread" else "Notifications")
            bounds { x(px(24f)); y(px(16f)); width(px(400f)); height(px(28f)) }
        }
        if (unread > 0) button("$KEY-read-all") {
            text("Mark all read")
            onClick(READ_ALL)
            bounds { x(px(width - 164f)); y(px(16f)); width(px(140f)); height(px(28f)) }
        }
        if (items.isEmpty()) {
            text("$KEY-empty") {
                text("No notifications")
                bounds { x(px(24f)); y(px(64f)); width(px(400f)); height(px(24f)) }
            }
        }
        items.forEachIndexed { i, n -> row(n, 24f, 60f + i * ROW, width - 48f) }
    }

    /** One notification's row at ([x], [y]), [w] wide: a click on it opens what it names. */
    private fun ComponentScope.row(n: NotificationsStandIn.Notification, x: Float, y: Float, w: Float) = box("$KEY-${n.id}") {
        bounds { x(px(x)); y(px(y)); width(px(w)); height(px(ROW - 8f)) }
        style { background(fill(if (n.read) palette.surface else palette.surfaceVariant)); radius(6) }
        onClick(open(n.id))
        if (!n.read) box("$KEY-${n.id}-unread") {
            bounds { x(px(10f)); y(px(24f)); width(px(8f)); height(px(8f)) }
            style { background(fill(palette.info)); radius(4) }
        }
        text("$KEY-${n.id}-title") {
            text(n.title)
            bounds { x(px(28f)); y(px(8f)); width(px(w - 260f)); height(px(20f)) }
        }
        text("$KEY-${n.id}-text") {
            text(n.text)
            bounds { x(px(28f)); y(px(28f)); width(px(w - 260f)); height(px(20f)) }
        }
        if (!n.read) button("$KEY-${n.id}-read") {
            text("Mark read")
            onClick(read(n.id))
            bounds { x(px(w - 216f)); y(px(14f)); width(px(100f)); height(px(28f)) }
        }
        button("$KEY-${n.id}-dismiss") {
            text("Dismiss")
            onClick(dismiss(n.id))
            bounds { x(px(w - 108f)); y(px(14f)); width(px(92f)); height(px(28f)) }
        }
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val store = shell.launcher.notifications
        if (action == READ_ALL.key) { store.markAllRead(); return true }
        val id = action.substringAfterLast('.')
        return when (action) {
            open(id).key -> {
                val n = store.all.firstOrNull { it.id == id } ?: return false
                store.markRead(id)
                NavSection.entries.firstOrNull { it.name == n.opens }?.let { shell.select(it) }
                true
            }
            read(id).key -> store.markRead(id)
            dismiss(id).key -> store.dismiss(id)
            else -> false
        }
    }

    private const val ROW = 64f
    private fun px(v: Float) = Dimension.Pixels(v)
    private fun fill(c: Color) = Bindable.literal(c)
}
