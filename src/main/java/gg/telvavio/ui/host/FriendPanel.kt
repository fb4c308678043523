/*
 * The friend panel over the Community destination: SocialDockCards' social dock (addSocialDockEntry,
 * open form: its 300 x 360 panel with SocialPanelLayout2's layoutSocialPanelContent of a ProfileData2
 * of SettingsEntry rows). Its search field keeps the friends whose names hold the typed text (and the picked ones). Its option row starts a
 * group (rows get check boxes, a row's click picks or unpicks the friend), send makes the group in
 * the stand-in once two friends are picked and turns the dock into its compact head for the group
 * (avatar, name; the head's click opens the group's chat), back leaves picking, close closes the
 * panel. Opening a chat from the panel closes it.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.SocialStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme2
import gg.telvavio.ui.components.Metrics2
import gg.telvavio.ui.components.PanelStyle
import gg.telvavio.ui.components.ProfileData2
import gg.telvavio.ui.components.SearchFieldConfig
import gg.telvavio.ui.components.SettingsEntry
import gg.telvavio.ui.components.dimension
import gg.telvavio.ui.components.addSocialDockEntry
import gg.telvavio.ui.components.statusColor

/** Opens, builds and drives the friend panel (overlay [KEY]); its actions start with [PREFIX]. */
object FriendPanel {
    /** The overlay's key and the panel's id prefix (`social-panel-friend-<id>` rows). */
    const val KEY = "social-panel"

    /** Every action of the panel starts with this. */
    const val PREFIX = "social.panel."

    /** Opens the panel. */
    const val OPEN = "social.panel.open"

    /** The option row: starts picking friends for a group. */
    const val CREATE = "social.panel.create"

    /** Leaves picking (the picked friends are dropped). */
    const val BACK = "social.panel.back"

    /** Makes the group of the picked friends. */
    const val SEND = "social.panel.send"

    /** A row's click while picking: `social.panel.pick.<id>` picks or unpicks the friend. */
    const val PICK = "social.panel.pick."

    /** The bound value the panel's search field edits: the rows keep the friends whose names hold it. */
    const val SEARCH = "social.panel.search"

    /** Bound values: picking ("true"/""), the picked friend ids (comma-separated). */
    const val PICKING = "social.panel.picking"
    const val PICKED = "social.panel.picked"

    /** The bound value holding the group just made: while set, the panel is its compact head. */
    const val MADE = "social.panel.made"

    private const val WIDTH = 300
    private const val HEIGHT = 360

    fun picked(shell: LauncherShell): List<String> =
        shell.facet.getString(PICKED, "").split(',').filter { it.isNotEmpty() }

    /**
     * The panel's model: the search field ([SEARCH]), friends whose names hold [query] as rows, picked
     * ones checked (kept whatever the search, so they count for Create group), their names as the
     * group's name.
     */
    fun model(social: SocialStandIn, picking: Boolean, picked: List<String>, theme: Theme2, query: String = ""): ProfileData2 {
        val friends = social.friends
        return ProfileData2(
            0, if (picking) "New group" else "Friends", KEY, "",
            badge = SearchFieldConfig(SEARCH, TextValue.literal("Search friends")),
            items = friends.filter { it.name.contains(query.trim(), ignoreCase = true) || (picking && it.id in picked) }.map { f ->
                SettingsEntry(
                    f.id, f.name, f.activity.ifBlank { f.status }, visible = picking && f.id in picked,
                    icon = Icon2(if (picking) PICK + f.id else CommunityScreen.OPEN + f.id),
                    action = statusColor(theme.palette, f.status),
                )
            },
            style = PanelStyle(Icon2(BACK), Icon2(LauncherShell.CLOSE_OVERLAY), Icon2(SEND), Icon2(CREATE)),
            metrics = Metrics2(
                title = "Back", closeLabel = "Close", friendsLabel = "Friends",
                emptyText = if (friends.isEmpty()) "No friends yet" else "",
                hint = if (picking) "" else "Pick a friend to chat",
                previewName = friends.filter { it.id in picked }.joinToString(", ") { it.name },
                sendLabel = "Create group", label = "New group", description = "Chat with several friends",
            ),
            isVisible = picking,
        )
    }

    /**
     * The panel's compact head for [group], just made: its first member's avatar and its members'
     * names; the head's click opens the group's chat, its close button closes the panel.
     */
    fun head(social: SocialStandIn, group: SocialStandIn.Group): ProfileData2 = CommunityScreen.members(social, group).let { members ->
        ProfileData2(
            0, members.joinToString(", ") { it.name }, KEY, members.firstOrNull()?.avatar.orEmpty(), isEnabled = true,
            style = PanelStyle(closeIcon = Icon2(LauncherShell.CLOSE_OVERLAY), expand = Icon2(CommunityScreen.OPEN + group.id)),
        )
    }

    private fun open(shell: LauncherShell): Boolean {
        shell.openOverlay(KEY) { w, _ ->
            val social = shell.launcher.social
            val data = social.groups.firstOrNull { it.id == shell.facet.getString(MADE, "") }?.let { head(social, it) }
                ?: model(social, shell.facet.getString(PICKING, "") == "true", picked(shell), shell.theme, shell.facet.getString(SEARCH, ""))
            // The compact head takes the dock's own compact size (220 x 44).
            val (width, height) = if (data.isEnabled) 220 to 44 else WIDTH to HEIGHT
            addSocialDockEntry(KEY, data, theme = shell.theme, layer = 80) {
                x(dimension(((w - width) / 2).toInt(), 1f)); y(dimension(80, 1f)); width(dimension(width, 1f)); height(dimension(height, 1f))
            }
        }
        return true
    }

    private fun setPicking(shell: LauncherShell, on: Boolean): Boolean {
        shell.setValue(MADE, FacetValue.StringValue(""))
        shell.setValue(PICKING, FacetValue.StringValue(if (on) "true" else ""))
        shell.setValue(PICKED, FacetValue.StringValue(""))
        return true
    }

    /** Carries out a panel action. */
    fun handle(action: String, shell: LauncherShell): Boolean = when {
        action == OPEN -> setPicking(shell, false) && open(shell)
        action == CREATE -> setPicking(shell, true)
        action == BACK -> setPicking(shell, false)
        action.startsWith(PICK) -> {
            val id = action.removePrefix(PICK)
            val now = picked(shell).let { if (id in it) it - id else it + id }
            shell.setValue(PICKED, FacetValue.StringValue(now.joinToString(",")))
            true
        }
        action == SEND -> shell.launcher.social.createGroup(picked(shell)).also {
            if (it) shell.setValue(MADE, FacetValue.StringValue(shell.launcher.social.groups.last().id))
        }
        else -> false
    }
}
