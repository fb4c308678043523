/*
 * The Community destination: the friend list, one FriendRequestRowKt renderEntry row per incoming
 * request (accept and reject buttons) followed by one per friend (status and activity), from the
 * friends stand-in. Accept makes the request a friend, reject drops it, and a friend row's click
 * selects that friend (the row shows active). The rows are laid out here with the row builder
 * alone (SocialPanelLayout2's panel is still left out).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.SocialStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.SocialEntry
import gg.telvavio.ui.components.renderEntry

/** The friend list over the shell's friends stand-in. */
object CommunityScreen : ShellScreen {
    override val section = NavSection.Community

    /** Row keys: `social-row-request-<id>` and `social-row-friend-<id>`. */
    const val ROW = "social-row-"

    /** Accept request <id>. */
    const val ACCEPT = "social.accept."

    /** Reject request <id>. */
    const val REJECT = "social.reject."

    /** Open (select) friend <id>. */
    const val OPEN = "social.open."

    private const val ROW_HEIGHT = 64
    private const val ROW_GAP = 6

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val rowWidth = (width.toInt() - 48).coerceAtMost(560)
        entries(shell.launcher.social).forEachIndexed { i, row ->
            renderEntry(
                scope, ROW + row.id(), row, 24, 24 + i * (ROW_HEIGHT + ROW_GAP), ComponentProps(id = "social.row"),
                rowWidth, ROW_HEIGHT, 1f, shell.theme, 1, 0,
            )
        }
    }

    /** The rows: each waiting request, then each friend (the selected one active). */
    fun entries(social: SocialStandIn): List<SocialEntry> =
        social.requests.map {
            SocialEntry(
                "request-${it.id}", it.name, it.avatar, "Friend request", metaText = it.note, isRequest = true,
                onAccept = Icon2(ACCEPT + it.id), onReject = Icon2(REJECT + it.id),
            )
        } + social.friends.map {
            SocialEntry(
                "friend-${it.id}", it.name, it.avatar, it.status, activityText = it.activity,
                isActive = it.id == social.selected, onClick = Icon2(OPEN + it.id),
            )
        }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val social = shell.launcher.social
        return when {
            action.startsWith(ACCEPT) -> social.accept(action.removePrefix(ACCEPT))
            action.startsWith(REJECT) -> social.reject(action.removePrefix(REJECT))
            action.startsWith(OPEN) -> social.select(action.removePrefix(OPEN))
            else -> false
        }
    }
}
